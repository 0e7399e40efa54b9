/*
 * Koin factory that builds a RequestMapper. Its session and repository arguments are resolved from
 * the scope by their inferred constructor types, and the ParametersHolder is unused.
 */
package com.teldabex.sdk.koin

import com.teldabex.sdk.additionaldocument.RequestMapper
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Koin definition for RequestMapper (additional-document upload).
 */
internal class SessionStoreDefinition : Function2<Scope, ParametersHolder, RequestMapper> {
    override fun invoke(scope: Scope, holder: ParametersHolder): RequestMapper = RequestMapper(
        session = scope.get(),
        repository = scope.get(),
    )

    companion object {
        @JvmField
        val INSTANCE = SessionStoreDefinition()
    }
}
