/*
 * Builds the launcher screen's LauncherViewModel from the SessionController and LocaleProvider2
 * resolved in the current Koin scope; resolution fails if either has no binding.
 */
package com.teldabex.sdk.di2

import com.teldabex.sdk.launcher.LauncherViewModel
import com.teldabex.sdk.locale.LocaleProvider2
import com.teldabex.sdk.session.SessionController
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val LauncherViewModelDefinition: Scope.(ParametersHolder) -> LauncherViewModel = {
    LauncherViewModel(
        sessionController = get<SessionController>(),
        localeProvider = get<LocaleProvider2>(),
    )
}
