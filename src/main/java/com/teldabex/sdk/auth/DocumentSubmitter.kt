package com.teldabex.sdk.auth

import com.teldabex.sdk.identity.DocumentData
import com.teldabex.sdk.identity.IdentityData

/**
 * Suspending calls keyed by id; failure can only surface as an exception.
 */
internal interface DocumentSubmitter {
    suspend fun submitIdentity(id: String, identityData: IdentityData)
    suspend fun submitDocument(id: String, documentData: DocumentData)
    suspend fun resubmitIdentity(id: String, identityData: IdentityData)
}
