package com.teldabex.sdk.di2

import com.teldabex.sdk.identification.AnalyticsTracker
import com.teldabex.sdk.identificationstate.IdentificationWaitingViewModel
import com.teldabex.sdk.session.CompleteSessionUseCase
import com.teldabex.sdk.session.SessionConfig
import com.teldabex.sdk.waiting.ResultHolder
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * ResultHolder is a single, so the result stored here is the one MainActivity reads.
 */
internal val IdentificationWaitingViewModelDefinition: Scope.(ParametersHolder) -> IdentificationWaitingViewModel = {
    IdentificationWaitingViewModel(
        session = get<SessionConfig>(),
        identificationUseCase = get<AnalyticsTracker>(),
        resultHolder = get<ResultHolder>(),
        completeSessionUseCase = get<CompleteSessionUseCase>(),
    )
}
