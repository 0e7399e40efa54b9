/*
 * Koin definition that wraps a ConfigReader from the calling scope in a new ConfigRepository and
 * ignores any lookup parameters; since AppModule registers ConfigReader as a factory, each
 * repository receives its own reader.
 */
package com.teldabex.sdk.koin

import com.teldabex.sdk.config.ConfigReader
import com.teldabex.sdk.config.ConfigRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class WrapperFactory : Function2<Scope, ParametersHolder, ConfigRepository> {
    override fun invoke(scope: Scope, holder: ParametersHolder): ConfigRepository = ConfigRepository(
        configReader = scope.get(
            qualifier = null,
            parameters = null,
            clazz = ConfigReader::class
        )
    )

    companion object {
        @JvmField
        val INSTANCE = WrapperFactory()
    }
}
