package com.teldabex.sdk.facetec

import com.facetec.sdk.FaceTecSessionResult
import com.teldabex.sdk.auth.DocumentSubmitter
import com.teldabex.sdk.filewriter.LivenessMode
import com.teldabex.sdk.identity.IdentityData
import com.teldabex.sdk.session.SessionConfig

/**
 * Sends the face scan of a finished FaceTec session to the backend. Face authentication replaces
 * the scan on file under the face-auth id (a face-auth flow has no scan step, so no userId); every
 * other mode submits the first scan under the user's id.
 */
internal class FaceTecService(
    private val documentSubmitter: DocumentSubmitter,
    private val session: SessionConfig,
) {
    suspend fun submitSession(result: FaceTecSessionResult, mode: LivenessMode) {
        val identityData = IdentityData(result.faceScanBase64)
        if (mode == LivenessMode.FaceAuth) {
            documentSubmitter.resubmitIdentity(session.faceAuth, identityData)
        } else {
            documentSubmitter.submitIdentity(session.userId, identityData)
        }
    }
}
