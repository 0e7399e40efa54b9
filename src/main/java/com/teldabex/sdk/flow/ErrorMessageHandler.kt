package com.teldabex.sdk.flow

/** A screen host that shows error panels. */
internal interface ErrorMessageHandler {
    fun showError(error: ErrorConfig)
}
