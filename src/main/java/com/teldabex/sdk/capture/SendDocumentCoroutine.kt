/*
 * Uploads the captured image for the view model's current step, then clears the stored bytes and
 * fires the completed event.
 */
package com.teldabex.sdk.capture

import com.teldabex.sdk.logging.AnalyticsEvent
import com.teldabex.sdk.logging.Logger
import com.teldabex.sdk.base.triggerEvent
import com.teldabex.sdk.error.BadDocumentTypeException
import com.teldabex.sdk.usecase.document.DocumentType

internal suspend fun CaptureViewModel.sendDocument() {
    // ID card, passport and driver licence steps go to sendDocumentUseCase with a matching
    // document type, while SelfieWithDocument and PoaDocument go to sendAdditionalDocumentUseCase.
    when (step) {
        is CaptureStep.IdCardBack, is CaptureStep.IdCardFront -> {
            sendDocumentUseCase(
                documentType = DocumentType.IdCard.type,
                imageBytes = imageBytes,
                captureState = captureState,
            )
        }
        is CaptureStep.PassportFront -> {
            sendDocumentUseCase(
                documentType = DocumentType.Passport.type,
                imageBytes = imageBytes,
                captureState = captureState,
            )
        }
        is CaptureStep.DriverLicenseBack, is CaptureStep.DriverLicenseFront -> {
            sendDocumentUseCase(
                documentType = DocumentType.DriverLicense.type,
                imageBytes = imageBytes,
                captureState = captureState,
            )
        }
        is CaptureStep.SelfieWithDocument, is CaptureStep.PoaDocument -> {
            sendAdditionalDocumentUseCase(imageBytes, captureState)
        }
        // A null step throws before the bytes are cleared or completed fires, so the stored image
        // remains.
        null -> throw BadDocumentTypeException()
    }
    imageBytes = ByteArray(0)

    // Analytics event for a capture flow that finished with the selfie with document
    if (step == CaptureStep.SelfieWithDocument) Logger.ErrorLogger.log(AnalyticsEvent.SelfieWithDocumentSent)

    // This line is reached only when the chosen branch returned without throwing.
    completed.triggerEvent()
}
