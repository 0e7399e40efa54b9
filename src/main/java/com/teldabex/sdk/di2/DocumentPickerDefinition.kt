package com.teldabex.sdk.di2

import com.teldabex.sdk.additionaldocument.RequestMapper
import com.teldabex.sdk.poa.DocumentPickerViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * View model of the proof-of-address file upload screen.
 */
internal val DocumentPickerDefinition: Scope.(ParametersHolder) -> DocumentPickerViewModel = {
    DocumentPickerViewModel(
        sendAdditionalDocumentUseCase = get<RequestMapper>(),
    )
}
