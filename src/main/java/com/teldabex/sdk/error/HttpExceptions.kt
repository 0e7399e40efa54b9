package com.teldabex.sdk.error

import java.io.IOException

// Thrown by the network layer; BaseViewModel maps each to its error message.
internal class NoNetworkException : IOException()

internal class NotAuthorizedException : IOException()

internal class BadRequestException : IOException()

internal class InternalServerErrorException : IOException()

internal class TimeoutException : IOException()
