/*
 * Koin definition lambdas for two flow screens' view models. Each resolves its dependencies from
 * the calling scope only when the view model is first requested, so a missing SessionConfig or
 * RegistrationSender binding fails at that point.
 */
package com.teldabex.sdk.di2

import com.teldabex.sdk.registration.RegistrationSender
import com.teldabex.sdk.registration.RegistrationViewModel
import com.teldabex.sdk.session.SessionConfig
import com.teldabex.sdk.waiting.WaitingPageViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

// View model of the waiting page (WAITING step).
internal val WaitingPageViewModelDefinition: Scope.(ParametersHolder) -> WaitingPageViewModel = {
    WaitingPageViewModel()
}

/**
 * The arguments are positional: SessionConfig is first, then RegistrationSender.
 */
internal val RegistrationViewModelDefinition: Scope.(ParametersHolder) -> RegistrationViewModel = {
    RegistrationViewModel(
        get<SessionConfig>(),
        get<RegistrationSender>()
    )
}
