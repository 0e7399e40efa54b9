/*
 * Implements DocumentSubmitter by forwarding each call unchanged to BackEndApi. Identity data goes
 * to the face-scan endpoints, with resubmitIdentity using the separate resubmit call.
 */
package com.teldabex.sdk.scan

import com.teldabex.sdk.auth.DocumentSubmitter
import com.teldabex.sdk.di.BackEndApi
import com.teldabex.sdk.identity.DocumentData
import com.teldabex.sdk.identity.IdentityData

internal class DocumentSubmitterImpl(private val api: BackEndApi) : DocumentSubmitter {
    override suspend fun submitIdentity(id: String, identityData: IdentityData) = api.submitFaceScan(id, identityData)
    override suspend fun submitDocument(id: String, documentData: DocumentData) = api.submitDocument(id, documentData)
    override suspend fun resubmitIdentity(id: String, identityData: IdentityData) = api.resubmitFaceScan(id, identityData)
}
