/*
 * Builds the flow's StepController from three dependencies, each looked up in the Koin scope.
 */
package com.teldabex.sdk.di2

import com.teldabex.sdk.flow.StepController
import com.teldabex.sdk.flow.StepResolver
import com.teldabex.sdk.session.CompleteSessionUseCase
import com.teldabex.sdk.session.SessionConfig
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Named arguments tie each lookup to its constructor parameter, so reordering them is harmless.
 */
internal val FlowViewModelDefinition: Scope.(ParametersHolder) -> StepController = {
    StepController(
        sessionConfig = get<SessionConfig>(),
        stepResolver = get<StepResolver>(),
        completeSessionUseCase = get<CompleteSessionUseCase>(),
    )
}
