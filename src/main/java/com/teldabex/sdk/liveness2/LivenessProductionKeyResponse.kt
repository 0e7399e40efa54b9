/*
 * Holds the liveness backend's key response as parsed by Gson and converts it into ProductionKeys.
 */
package com.teldabex.sdk.liveness2

import com.google.gson.annotations.SerializedName
import com.teldabex.sdk.auth.ProductionKeys

internal data class LivenessProductionKeyResponse(
    @SerializedName("key") private val key: String? = null,
    @SerializedName("appId") private val appId: String? = null,
    @SerializedName("expiryDate") private val expiryDate: String? = null,
    @SerializedName("deviceKeyIdentifier") private val deviceKeyIdentifier: String? = null,
    @SerializedName("publicFaceScanEncryptionKey") private val publicFaceScanEncryptionKey: String? = null
) {
    /**
     * Missing fields become empty strings, except appId, which falls back to "*"; for example, a
     * null appId, expiryDate "X" and key "K" give "appId = *", "expiryDate = X" and "key = K" on
     * three lines.
     */
    fun toConfig(): ProductionKeys = ProductionKeys(
        appIdExpiryDateAndKey = "appId = ${appId ?: "*"}\nexpiryDate = ${expiryDate ?: ""}\nkey = ${key ?: ""}",
        identityVerificationPublicKey = "",
        deviceKeyIdentifier = deviceKeyIdentifier ?: "",
        publicFaceScanEncryptionKey = publicFaceScanEncryptionKey ?: ""
    )
}
