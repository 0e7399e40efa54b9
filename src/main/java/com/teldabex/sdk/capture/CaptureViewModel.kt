/*
 * Holds the shared state of one capture: the current step, the last picture's bytes and its
 * capture state. The picture callback writes this state and sendDocument reads it, alongside
 * events for camera start, camera stop and completion.
 */
package com.teldabex.sdk.capture

import androidx.lifecycle.LiveData
import com.teldabex.sdk.additionaldocument.RequestMapper
import com.teldabex.sdk.base.BaseViewModel
import com.teldabex.sdk.base.CompletedStoreFactory
import com.teldabex.sdk.filewriter.CaptureState
import com.teldabex.sdk.session.SessionConfig
import com.teldabex.sdk.usecase.document.SendDocumentUseCase

internal class CaptureViewModel(
    private val session: SessionConfig,
    val sendDocumentUseCase: SendDocumentUseCase,
    val sendAdditionalDocumentUseCase: RequestMapper,
) : BaseViewModel() {
    val completed: LiveData<Unit> by CompletedStoreFactory.create<Unit>()
    val startCamera: LiveData<CaptureStep> by CompletedStoreFactory.create<CaptureStep>()
    val stopCamera: LiveData<CaptureStep> by CompletedStoreFactory.create<CaptureStep>()

    var step: CaptureStep? = null
    /**
     * Stays empty until a picture arrives, and sendDocument resets it to empty after a successful
     * upload.
     */
    var imageBytes: ByteArray = ByteArray(0)
    var captureState: CaptureState = CaptureState.Idle
}
