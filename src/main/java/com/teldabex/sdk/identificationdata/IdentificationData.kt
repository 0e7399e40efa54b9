package com.teldabex.sdk.identificationdata

/**
 * Identification details sent for a user.
 */
internal data class IdentificationData(val documentType: String, val language: String)
