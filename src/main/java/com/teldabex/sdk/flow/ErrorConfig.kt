package com.teldabex.sdk.flow

import com.teldabex.sdk.errors.ErrorMessage

/**
 * Config of an error that is displayed to the user.
 *
 * @param message configuration of the error message.
 * @param canContinue whether the flow can continue after the error.
 */
data class ErrorConfig(
    @Suppress("MemberVisibilityCanBePrivate") val message: ErrorMessage,
    val canContinue: Boolean = false
)
