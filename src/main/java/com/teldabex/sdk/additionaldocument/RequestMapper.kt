package com.teldabex.sdk.additionaldocument

import android.util.Base64
import com.teldabex.sdk.attachments.AdditionalDocumentRepository
import com.teldabex.sdk.filewriter.CaptureState
import com.teldabex.sdk.session.SessionConfig

/**
 * Uploads an additional document (selfie with document, proof of address) for the session's
 * user; the kind is the capture state name.
 */
internal class RequestMapper(
    private val session: SessionConfig,
    private val repository: AdditionalDocumentRepository,
) {
    suspend operator fun invoke(image: ByteArray, captureState: CaptureState) {
        repository.upload(session.userId, captureState.name, Base64.encodeToString(image, Base64.NO_WRAP))
    }
}
