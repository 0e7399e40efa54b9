package com.teldabex.sdk.di2

import com.teldabex.sdk.base.LocaleUtils
import com.teldabex.sdk.flow.StepResolver
import com.teldabex.sdk.session.SessionConfig
import com.teldabex.sdk.waiting.ResultHolder
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val StepResolverDefinition: Scope.(ParametersHolder) -> StepResolver = {
    StepResolver(session = get<SessionConfig>())
}

// A single, so the waiting screen's view model and MainActivity share the result.
internal val ResultHolderDefinition: Scope.(ParametersHolder) -> ResultHolder = { ResultHolder() }

internal val LocaleUtilsDefinition: Scope.(ParametersHolder) -> LocaleUtils = { LocaleUtils }
