package com.teldabex.sdk

/** Why an identification ended without success; handed to ResultListener.onFailure. */
enum class TeldabexError {
    CANCELED,
    TOO_MANY_ATTEMPTS,
    WRONG_BUILD,
    BAD_SERVER_RESPONSE,
    NO_AVAILABLE_DOCUMENT_TYPES,
}
