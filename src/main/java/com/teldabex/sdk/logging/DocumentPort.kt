package com.teldabex.sdk.logging

/** Stores one formatted log line. */
internal interface DocumentPort {
    fun save(line: String)
}
