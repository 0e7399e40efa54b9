/*
 * Fetches the face-scan keys from the backend and converts the response with toConfig.
 */
package com.teldabex.sdk.auth

import com.teldabex.sdk.di.BackEndApi

internal class ScanEngine(private val api: BackEndApi) {
    suspend fun getKeys(): ProductionKeys = api.getKeys().toConfig()
}
