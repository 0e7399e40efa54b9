/*
 * Koin definition that builds a new DocumentRepository from the HttpClient resolved in the calling
 * scope and ignores any lookup parameters; AppModule registers its stateless INSTANCE as a
 * factory.
 */
package com.teldabex.sdk.koin

import com.teldabex.sdk.http.HttpClient
import com.teldabex.sdk.session.DocumentRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class RepositoryFactory : Function2<Scope, ParametersHolder, DocumentRepository> {
    override fun invoke(scope: Scope, holder: ParametersHolder): DocumentRepository = DocumentRepository(
        httpClient = scope.get(
            qualifier = null,
            parameters = null,
            clazz = HttpClient::class
        )
    )

    companion object {
        @JvmField
        val INSTANCE = RepositoryFactory()
    }
}
