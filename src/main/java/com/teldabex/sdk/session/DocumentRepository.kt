package com.teldabex.sdk.session

import com.teldabex.sdk.http.HttpClient

/**
 * Gives SessionController the verification's theme through httpClient.
 */
class DocumentRepository internal constructor(internal val httpClient: HttpClient)
