/*
 * Uploads a session's log entries to the backend with one request per entry, on a coroutine
 * context that defaults to the IO dispatcher.
 */
package com.teldabex.sdk.logs

import com.teldabex.sdk.di.BackEndApi
import com.teldabex.sdk.submission.SubmissionSender
import com.teldabex.sdk.logging.LogEntry

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class LogUploader(
    private val backEndApi: BackEndApi,
    private val context: CoroutineContext = Dispatchers.IO
) : SubmissionSender {
    override suspend fun sendSessionData(identificationId: String, logs: List<LogEntry>) {
        withContext(context) {
            // A blank id throws IllegalStateException before any request, even when logs is empty.
            check(identificationId.isNotBlank()) { "Identification id is empty" }
            if (logs.isEmpty()) return@withContext
            // Entries are uploaded one after another
            logs.map {
                // If a call throws, later entries are not sent and the exception propagates.
                backEndApi.uploadLog(identificationId, LogRequest(it.action))
            }
        }
    }
}
