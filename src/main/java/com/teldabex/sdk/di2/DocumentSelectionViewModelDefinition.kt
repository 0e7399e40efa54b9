/*
 * Builds a DocumentSelectionViewModel from the SessionConfig bound in the current Koin scope.
 */
package com.teldabex.sdk.di2

import com.teldabex.sdk.selectdocument.DocumentSelectionViewModel
import com.teldabex.sdk.session.SessionConfig
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * The ParametersHolder argument is ignored, and only scope lookups feed the constructor.
 */
internal val DocumentSelectionViewModelDefinition: Scope.(ParametersHolder) -> DocumentSelectionViewModel = {
    DocumentSelectionViewModel(
        get<SessionConfig>()
    )
}
