package com.teldabex.sdk.di2

import com.teldabex.sdk.additionaldocument.RequestMapper
import com.teldabex.sdk.capture.CaptureViewModel
import com.teldabex.sdk.session.SessionConfig
import com.teldabex.sdk.usecase.document.SendDocumentUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * View model of the capture screen (document sides, selfie with document, proof of address).
 */
internal val CaptureViewModelDefinition: Scope.(ParametersHolder) -> CaptureViewModel = {
    CaptureViewModel(
        session = get<SessionConfig>(),
        sendDocumentUseCase = get<SendDocumentUseCase>(),
        sendAdditionalDocumentUseCase = get<RequestMapper>(),
    )
}
