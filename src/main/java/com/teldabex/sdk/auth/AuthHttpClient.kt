/*
 * Fetches a verification's theme and theme config by passing each call straight to BackEndApi.
 */
package com.teldabex.sdk.auth

import com.teldabex.sdk.di.BackEndApi
import com.teldabex.sdk.http.HttpClient

internal class AuthHttpClient(private val api: BackEndApi) : HttpClient {
    override suspend fun getTheme(id: String) = api.getTheme(id)
    override suspend fun getThemeConfig(id: String) = api.getThemeConfig(id)
}
