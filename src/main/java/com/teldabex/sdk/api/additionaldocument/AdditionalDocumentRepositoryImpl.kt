/*
 * Sends an additional document by wrapping its kind and Base64 image in an
 * AdditionalDocumentRequest posted under the identification id.
 */
package com.teldabex.sdk.api.additionaldocument

import com.teldabex.sdk.attachments.AdditionalDocumentRepository
import com.teldabex.sdk.di.AdditionalDocumentRequest
import com.teldabex.sdk.di.BackEndApi

internal class AdditionalDocumentRepositoryImpl(private val api: BackEndApi) : AdditionalDocumentRepository {
    override suspend fun upload(id: String, kind: String, image: String) =
        api.uploadAdditionalDocument(id, AdditionalDocumentRequest(kind, image))
}
