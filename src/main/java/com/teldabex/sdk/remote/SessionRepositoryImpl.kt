/*
 * Implements SessionRepository, which declares no members, so this adds none.
 */
package com.teldabex.sdk.remote

import com.teldabex.sdk.session.SessionRepository

internal class SessionRepositoryImpl : SessionRepository
