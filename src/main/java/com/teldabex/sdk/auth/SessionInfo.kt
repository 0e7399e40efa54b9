package com.teldabex.sdk.auth

/**
 * userId is the id uploads use, sessionId the face-authentication id (null without one).
 */
internal data class SessionInfo(val userId: String, val sessionId: String?)
