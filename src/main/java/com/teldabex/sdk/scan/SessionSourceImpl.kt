/*
 * Serves the session from BackEndApi and SessionConfig. The token is fetched on each call, with
 * orEmpty applied to a null one, and the session pairs userId with faceAuth.
 */
package com.teldabex.sdk.scan

import com.teldabex.sdk.auth.SessionInfo
import com.teldabex.sdk.auth.SessionSource
import com.teldabex.sdk.di.BackEndApi
import com.teldabex.sdk.session.SessionConfig

internal class SessionSourceImpl(private val api: BackEndApi, private val session: SessionConfig) : SessionSource {
    override suspend fun loadToken(): String = api.getSessionToken().sessionToken.orEmpty()
    override suspend fun loadSession() = SessionInfo(session.userId, session.faceAuth)
}
