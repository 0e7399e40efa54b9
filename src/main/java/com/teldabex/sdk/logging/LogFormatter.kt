/*
 * Formats an entry as its timestamp to the millisecond, in the device time zone, then a space and
 * the action.
 */
package com.teldabex.sdk.logging

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

internal object LogFormatter {
    fun format(entry: LogEntry): String =
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(Date(entry.time)) + " " + entry.action
}
