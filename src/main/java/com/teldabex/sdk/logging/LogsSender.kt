package com.teldabex.sdk.logging

/** Uploads log entries under an identification id, without blocking the caller. */
internal interface LogsSender {
    fun send(identificationId: String, entries: List<LogEntry>)
}
