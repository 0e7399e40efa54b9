package com.teldabex.sdk.filewriter

import java.io.File

internal interface ImageFileCreator {
    /**
     * Writes the bytes to a file named after the capture state and returns it.
     */
    suspend fun writeToFile(bytes: ByteArray, captureState: CaptureState): File
}
