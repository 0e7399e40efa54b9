/*
 * Gson request body that sends one log entry's action under the "action" key.
 */
package com.teldabex.sdk.logs

import com.google.gson.annotations.SerializedName

internal data class LogRequest(
    @SerializedName("action") private val action: String
)
