/*
 * Builds a SessionController for Koin by resolving its five dependencies from the calling scope,
 * each by class with no qualifier or parameters. The holder argument is ignored, so any parameters
 * passed at lookup are dropped, and Koin's get throws if any of the five types has no definition
 * reachable from the scope.
 */
package com.teldabex.sdk.koin

import com.teldabex.sdk.auth.ScanEngine
import com.teldabex.sdk.configuration.EventBus
import com.teldabex.sdk.processing.ProcessingClient
import com.teldabex.sdk.session.DocumentRepository
import com.teldabex.sdk.session.SessionConfig
import com.teldabex.sdk.session.SessionController
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class CaptureFlowFactory : Function2<Scope, ParametersHolder, SessionController> {
    override fun invoke(scope: Scope, holder: ParametersHolder): SessionController = SessionController(
        session = scope.get(
            qualifier = null,
            parameters = null,
            clazz = SessionConfig::class
        ),
        documentRepository = scope.get(
            qualifier = null,
            parameters = null,
            clazz = DocumentRepository::class
        ),
        sendDeviceInfoUseCase = scope.get(
            qualifier = null,
            parameters = null,
            clazz = ProcessingClient::class
        ),
        livenessKeysUseCase = scope.get(
            qualifier = null,
            parameters = null,
            clazz = ScanEngine::class
        ),
        configurationApiService = scope.get(
            qualifier = null,
            parameters = null,
            clazz = EventBus::class
        )
    )

    /**
     * The provider holds no state, so AppModule passes this one shared instance as the definition
     * function.
     */
    companion object {
        @JvmField
        val INSTANCE = CaptureFlowFactory()
    }
}
