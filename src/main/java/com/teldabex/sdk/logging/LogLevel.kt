package com.teldabex.sdk.logging

/** Debug also prints every entry to Logcat (TEST mode). */
internal enum class LogLevel { Debug, Production }
