package com.teldabex.sdk.auth

/**
 * loadToken gives the face-scan session token from the backend; loadSession the ids of the current session.
 */
internal interface SessionSource {
    suspend fun loadToken(): String
    suspend fun loadSession(): SessionInfo
}
