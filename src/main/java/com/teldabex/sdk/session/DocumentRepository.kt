package com.teldabex.sdk.session

import com.teldabex.sdk.http.HttpClient

/**
 * Gives SessionController the verification's theme through repository.
 */
class DocumentRepository internal constructor(httpClient: HttpClient) {
    internal val repository = httpClient
}
