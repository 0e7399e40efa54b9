package com.teldabex.sdk.logging

import android.util.Log
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The SDK's log: keeps every entry for Teldabex.getLogs, prints it to Logcat at Debug level and
 * hands each line to logsSaver (the log file). ResultLogger passes the entries to logsSender.
 */
internal object Logger {
    var level: LogLevel = LogLevel.Production

    private val entries = CopyOnWriteArrayList<LogEntry>()
    val logs: List<LogEntry> get() = entries.toList()

    var logsSender: LogsSender? = null
    var logsSaver: DocumentPort? = null

    fun log(message: String) = add(LogEntry(message))

    fun log(event: AnalyticsEvent) = add(LogEntry(event.name))

    fun log(throwable: Throwable, message: String) = add(LogEntry("$message: $throwable"))

    private fun add(entry: LogEntry) {
        entries.add(entry)
        val line = LogFormatter.format(entry)
        if (level == LogLevel.Debug) Log.d(TAG, line)
        logsSaver?.save(line)
    }

    /** Errors and analytics events; the throwable also goes to Logcat at every level. */
    object ErrorLogger {
        fun log(throwable: Throwable, message: String) {
            Log.e(TAG, message, throwable)
            Logger.log(throwable, message)
        }

        fun log(event: AnalyticsEvent) = Logger.log(event)
    }

    private const val TAG = "Teldabex"
}
