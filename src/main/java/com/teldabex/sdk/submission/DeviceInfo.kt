package com.teldabex.sdk.submission

import android.content.Context
import android.util.Log
import com.teldabex.sdk.helpers.LogFileManager
import com.teldabex.sdk.logging.DocumentPort
import com.teldabex.sdk.logging.LogEntry
import com.teldabex.sdk.logging.LogsSender
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Where the Logger's output goes: lines to the log file LogFileManager reads, entries to the
 * backend through the SubmissionSender.
 */
internal class DeviceInfo(
    context: Context,
    private val submissionSender: SubmissionSender,
) : LogsSender, DocumentPort {

    private val logFile = LogFileManager(context)

    override fun save(line: String) {
        logFile.appendLog(line)
    }

    // An upload failure is only reported to Logcat; it must not end the host app.
    override fun send(identificationId: String, entries: List<LogEntry>) {
        CoroutineScope(Dispatchers.IO).launch {
            runCatching { submissionSender.sendSessionData(identificationId, entries) }
                .onFailure { Log.w("Teldabex", "Log upload failed", it) }
        }
    }
}
