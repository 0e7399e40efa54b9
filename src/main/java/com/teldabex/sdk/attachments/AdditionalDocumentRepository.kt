package com.teldabex.sdk.attachments

/**
 * Uploads a document other than the identity document; kind is the CaptureState name, image Base64.
 */
internal interface AdditionalDocumentRepository {
    suspend fun upload(id: String, kind: String, image: String)
}
