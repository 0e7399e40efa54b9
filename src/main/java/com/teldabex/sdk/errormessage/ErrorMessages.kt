/*
 * Fixed ErrorMessage objects, one per failure kind, each pairing a title string resource with a
 * message string resource. The texts are not read here; ErrorMessage looks them up only when they
 * are shown.
 */
package com.teldabex.sdk.errormessage

import com.teldabex.sdk.R
import com.teldabex.sdk.errors.ErrorMessage

/**
 * Each entry is an object, so only one instance of it exists. Its title and description are read
 * again from resources on every access.
 */
internal object NoNetworkError : ErrorMessage(R.string.teldabex_error_no_network_title, R.string.teldabex_error_no_network_message)

internal object NotAuthorizedError : ErrorMessage(R.string.teldabex_error_unauthorized_title, R.string.teldabex_error_unauthorized_message)

internal object BadRequestError : ErrorMessage(R.string.teldabex_error_bad_request_title, R.string.teldabex_error_bad_request_message)

internal object InternalServerError : ErrorMessage(R.string.teldabex_error_server_title, R.string.teldabex_error_server_message)

internal object TimeoutError : ErrorMessage(R.string.teldabex_error_timeout_title, R.string.teldabex_error_timeout_message)

internal object WrongBuildError : ErrorMessage(R.string.teldabex_error_wrong_build_title, R.string.teldabex_error_wrong_build_message)

internal object UnknownError : ErrorMessage(R.string.teldabex_error_unknown_title, R.string.teldabex_error_unknown_message)
