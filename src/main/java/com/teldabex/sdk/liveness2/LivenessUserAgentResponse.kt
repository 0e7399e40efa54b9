/*
 * Gson model holding the optional session token from a liveness response.
 */
package com.teldabex.sdk.liveness2

import com.google.gson.annotations.SerializedName

data class LivenessUserAgentResponse(
    @SerializedName("sessionToken") val sessionToken: String? = null,
)
