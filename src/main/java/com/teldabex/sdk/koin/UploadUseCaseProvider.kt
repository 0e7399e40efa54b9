/*
 * Koin factory that builds a SendDocumentUseCase, resolving its session and document submitter
 * from the scope by inferred type on every invoke. The ParametersHolder is ignored, and INSTANCE
 * serves registration from Java.
 */
package com.teldabex.sdk.koin

import com.teldabex.sdk.usecase.document.SendDocumentUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Koin definition for SendDocumentUseCase (document side upload).
 */
internal class UploadUseCaseProvider : Function2<Scope, ParametersHolder, SendDocumentUseCase> {
    override fun invoke(scope: Scope, holder: ParametersHolder): SendDocumentUseCase = SendDocumentUseCase(
        session = scope.get(),
        documentSubmitter = scope.get(),
    )

    companion object {
        @JvmField
        val INSTANCE = UploadUseCaseProvider()
    }
}
