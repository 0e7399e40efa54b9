/*
 * Declares two suspending calls, each loading a SessionTheme for a given id.
 */
package com.teldabex.sdk.http

import com.teldabex.sdk.theme.SessionTheme

internal interface HttpClient {
    suspend fun getTheme(id: String): SessionTheme
    suspend fun getThemeConfig(id: String): SessionTheme
}
