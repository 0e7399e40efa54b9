package com.teldabex.sdk.identity

/**
 * faceScan is the face scan the face-scan SDK produced.
 */
internal data class IdentityData(val faceScan: String)
