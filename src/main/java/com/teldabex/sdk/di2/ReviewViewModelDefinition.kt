package com.teldabex.sdk.di2

import com.teldabex.sdk.di.BackEndApi
import com.teldabex.sdk.review.ReviewViewModel
import com.teldabex.sdk.session.SessionConfig
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Needs SessionConfig and BackEndApi; a missing binding fails when this is first requested.
 */
internal val ReviewViewModelDefinition: Scope.(ParametersHolder) -> ReviewViewModel = {
    ReviewViewModel(
        get<SessionConfig>(),
        get<BackEndApi>()
    )
}
