package com.teldabex.sdk.di2

import com.teldabex.sdk.auth.DocumentSubmitter
import com.teldabex.sdk.framecallback.PassiveLivenessViewModel
import com.teldabex.sdk.session.SessionConfig
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * The FrameCallback implementation behind the passive liveness screen.
 */
internal val FrameCallbackDefinition: Scope.(ParametersHolder) -> PassiveLivenessViewModel = {
    PassiveLivenessViewModel(
        documentSubmitter = get<DocumentSubmitter>(),
        session = get<SessionConfig>(),
    )
}
