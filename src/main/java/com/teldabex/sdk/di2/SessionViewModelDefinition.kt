/*
 * Builds a SessionViewModel from the SessionController and LocaleProvider2 bound in the Koin
 * scope.
 */
package com.teldabex.sdk.di2

import com.teldabex.sdk.locale.LocaleProvider2
import com.teldabex.sdk.session.SessionController
import com.teldabex.sdk.sessionview.SessionViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Both lookups happen when the definition runs, not when the module loads.
 */
internal val SessionViewModelDefinition: Scope.(ParametersHolder) -> SessionViewModel = {
    SessionViewModel(
        sessionController = get<SessionController>(),
        localeProvider = get<LocaleProvider2>(),
    )
}
