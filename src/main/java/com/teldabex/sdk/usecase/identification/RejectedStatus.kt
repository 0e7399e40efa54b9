package com.teldabex.sdk.usecase.identification

/**
 * Why an identification was rejected; tryAgain lets the user restart from document selection,
 * otherwise the flow is canceled.
 */
internal enum class RejectedStatus(val tryAgain: Boolean) {
    DataNotMatch(true),
    MISCELLANEOUS(false),
    SomethingWentWrong(true)
}
