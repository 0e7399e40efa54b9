package com.teldabex.sdk.usecase.document

import android.util.Base64
import com.teldabex.sdk.auth.DocumentSubmitter
import com.teldabex.sdk.filewriter.CaptureState
import com.teldabex.sdk.identity.DocumentData
import com.teldabex.sdk.session.SessionConfig

/**
 * Uploads one photographed document side for the session's user. The side is the capture state
 * name (Captured = front, Idle = back).
 */
internal class SendDocumentUseCase(
    private val session: SessionConfig,
    private val documentSubmitter: DocumentSubmitter,
) {
    suspend operator fun invoke(documentType: String, imageBytes: ByteArray, captureState: CaptureState) {
        documentSubmitter.submitDocument(
            session.userId,
            DocumentData(documentType, captureState.name, Base64.encodeToString(imageBytes, Base64.NO_WRAP)),
        )
    }
}
