package com.teldabex.sdk.logging

/** One log line; action is what is uploaded. */
internal data class LogEntry(val action: String, val time: Long = System.currentTimeMillis())
