package com.teldabex.sdk.auth

/**
 * Keys for the face-scan SDK, under the names SessionController reads.
 */
internal class ProductionKeys(
    appIdExpiryDateAndKey: String,
    identityVerificationPublicKey: String,
    val deviceKeyIdentifier: String,
    publicFaceScanEncryptionKey: String
) {
    val productKey = appIdExpiryDateAndKey
    val apiKey = identityVerificationPublicKey
    val faceScanEncryptionKey = publicFaceScanEncryptionKey
}
