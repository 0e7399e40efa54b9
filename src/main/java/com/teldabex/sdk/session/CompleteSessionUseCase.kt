/*
 * Finishes a session through BackEndApi, reading userId or faceAuth from SessionConfig at call
 * time.
 */
package com.teldabex.sdk.session

import com.teldabex.sdk.di.BackEndApi

internal class CompleteSessionUseCase(private val api: BackEndApi, private val session: SessionConfig) {
    /** Closes the verification. */
    suspend fun complete() = api.complete(session.userId)

    /** Finishes the face authentication. */
    suspend fun completeFaceAuth() = api.completeFaceAuth(session.faceAuth)
}
