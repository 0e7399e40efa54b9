package com.teldabex.sdk.instructions

import com.teldabex.sdk.capture.CaptureStep
import com.teldabex.sdk.ui.main.Step

/**
 * Instructions for the photo of the user holding the document.
 */
internal class CaptureSelfieInstructionsFragment : CaptureInstructionsFragment() {
    override fun bind() {
        showStep(CaptureStep.SelfieWithDocument)
        onContinue(Step.CAPTURE_SELFIE_WITH_DOCUMENT_INSTRUCTIONS)
    }
}
