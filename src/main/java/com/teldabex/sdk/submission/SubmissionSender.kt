/*
 * DeviceInfo sends log entries here on IO, catching any failure.
 */
package com.teldabex.sdk.submission

import com.teldabex.sdk.logging.LogEntry

internal interface SubmissionSender {
    suspend fun sendSessionData(identificationId: String, logs: List<LogEntry>)
}
