/*
 * Stateless function objects, each turning a Koin scope into one session or network type, with a
 * JvmField INSTANCE used for registration. SessionConfig comes back as the existing
 * SessionConfig.INSTANCE, so every resolution yields that same object. The remaining definitions
 * build a new object per call. Three of them pull their constructor arguments from the scope by
 * inferred type.
 */
package com.teldabex.sdk.koin

import com.teldabex.sdk.auth.ScanEngine
import com.teldabex.sdk.config.ConfigCache
import com.teldabex.sdk.config.ConfigReader
import com.teldabex.sdk.filewriter.TokenProvider
import com.teldabex.sdk.processing.ProcessingClient
import com.teldabex.sdk.session.CompleteSessionUseCase
import com.teldabex.sdk.session.SessionConfig
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

// Koin definitions of koin/AppModule.kt for the session and network types; the names are the ones AppModule uses.

internal class SessionStoreProvider : (Scope, ParametersHolder) -> SessionConfig {
    override fun invoke(scope: Scope, holder: ParametersHolder): SessionConfig = SessionConfig.INSTANCE
    companion object { @JvmField val INSTANCE = SessionStoreProvider() }
}

internal class ProcessingClientProvider : (Scope, ParametersHolder) -> ProcessingClient {
    /**
     * The argument's type is inferred from ProcessingClient's constructor. If that type is not
     * bound, resolution fails when this is invoked.
     */
    override fun invoke(scope: Scope, holder: ParametersHolder) = ProcessingClient(scope.get())
    companion object { @JvmField val INSTANCE = ProcessingClientProvider() }
}

internal class ConfigReaderProvider : (Scope, ParametersHolder) -> ConfigReader {
    override fun invoke(scope: Scope, holder: ParametersHolder) = ConfigReader()
    companion object { @JvmField val INSTANCE = ConfigReaderProvider() }
}

internal class ConfigCacheProvider : (Scope, ParametersHolder) -> ConfigCache {
    override fun invoke(scope: Scope, holder: ParametersHolder) = ConfigCache()
    companion object { @JvmField val INSTANCE = ConfigCacheProvider() }
}

/**
 * Produces a TokenProvider, which is a class with no members.
 */
internal class RequestMapperProvider : (Scope, ParametersHolder) -> TokenProvider {
    override fun invoke(scope: Scope, holder: ParametersHolder) = TokenProvider()
    companion object { @JvmField val INSTANCE = RequestMapperProvider() }
}

internal class ScanEngineProvider : (Scope, ParametersHolder) -> CompleteSessionUseCase {
    /**
     * Makes two scope lookups, typed by CompleteSessionUseCase's constructor parameters in order.
     * IdentificationWaitingViewModelDefinition receives the result as completeSessionUseCase.
     */
    override fun invoke(scope: Scope, holder: ParametersHolder) = CompleteSessionUseCase(scope.get(), scope.get())
    companion object { @JvmField val INSTANCE = ScanEngineProvider() }
}

internal class SessionManagerProvider : (Scope, ParametersHolder) -> ScanEngine {
    override fun invoke(scope: Scope, holder: ParametersHolder) = ScanEngine(scope.get())
    companion object { @JvmField val INSTANCE = SessionManagerProvider() }
}
