package com.teldabex.sdk.di2

import com.teldabex.sdk.facetec.FaceTecService
import com.teldabex.sdk.liveness.LivenessViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * FaceTecService is defined in the glue module (r.AppModule).
 */
internal val LivenessViewModelDefinition: Scope.(ParametersHolder) -> LivenessViewModel = {
    LivenessViewModel(
        get<FaceTecService>()
    )
}
