package com.teldabex.sdk.di2

import com.teldabex.sdk.auth.SessionSource
import com.teldabex.sdk.liveness.StartViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * The liveness screen's token loader; needs the SessionSource binding.
 */
internal val StartViewModelDefinition: Scope.(ParametersHolder) -> StartViewModel = {
    StartViewModel(
        get<SessionSource>()
    )
}
