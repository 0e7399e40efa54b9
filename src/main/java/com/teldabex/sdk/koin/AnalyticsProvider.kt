/*
 * Koin factory object that produces an AnalyticsTracker. It resolves BackEndApi from the scope
 * with no qualifier and no parameters, and it ignores the ParametersHolder it receives.
 */
package com.teldabex.sdk.koin

import com.teldabex.sdk.di.BackEndApi
import com.teldabex.sdk.identification.AnalyticsTracker
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Koin definition for AnalyticsTracker, which reads the identification status through BackEndApi.
 */
internal class AnalyticsProvider : Function2<Scope, ParametersHolder, AnalyticsTracker> {
    override fun invoke(scope: Scope, holder: ParametersHolder): AnalyticsTracker = AnalyticsTracker(
        api = scope.get(
            qualifier = null,
            parameters = null,
            clazz = BackEndApi::class
        )
    )

    /**
     * INSTANCE is a JvmField, so Java callers can register this single stateless object directly.
     */
    companion object {
        @JvmField
        val INSTANCE = AnalyticsProvider()
    }
}
