package com.teldabex.sdk.error

/**
 * Thrown when a picture is to be sent while no capture step is known for the chosen document.
 */
internal class BadDocumentTypeException : Exception()
