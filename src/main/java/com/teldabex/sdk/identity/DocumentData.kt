package com.teldabex.sdk.identity

/**
 * side is the CaptureState name of the photo, image the Base64 of its bytes.
 */
internal data class DocumentData(val documentType: String, val side: String, val image: String)
