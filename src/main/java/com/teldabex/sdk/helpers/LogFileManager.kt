/*
 * Keeps an append-only text log in the app's private files directory and lets callers read it back
 * or copy it to the public Downloads folder. appendLog creates the file on its first write, and
 * getLogFile returns null until then. A caller gets a File to read or export only once something
 * has been logged. Reading and exporting catch IOException and print the stack trace instead of
 * throwing, and export also shows a toast. appendLog lets write errors propagate.
 */
package com.teldabex.sdk.helpers

import android.content.Context
import android.content.SharedPreferences
import android.os.Environment
import android.widget.Toast
import java.io.BufferedReader
import java.io.File
import java.io.FileOutputStream
import java.io.FileReader
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class LogFileManager (private val context: Context) {

    companion object {
        private const val APP_PREFS_NAME = "my_preferences"
        private const val LOG_FILE_NAME = "logs.txt"
    }

    val preferences: SharedPreferences = context.getSharedPreferences(APP_PREFS_NAME, Context.MODE_PRIVATE)

    val appContext: Context get() = context.applicationContext

    fun getLogFile(): File? {
        val logFile = File(context.filesDir, LOG_FILE_NAME)
        if (!logFile.exists()) return null
        return logFile
    }

    // Copies the file to the public Downloads folder under a timestamped name
    fun exportLogToDownloads(file: File) {
        try {
            val downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
            val timestamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
            // logs.txt becomes logs_<timestamp>.txt, with the timestamp written as yyyyMMdd_HHmmss
            // in the default locale.
            val newName = "${file.nameWithoutExtension}_$timestamp.${file.extension}"
            val destFile = File(downloadsDir, newName)

            // Reads the whole source into memory and writes it in one go. An existing file with
            // the same name is overwritten.
            FileOutputStream(destFile).use { it.write(file.readBytes()) }
            Toast.makeText(context, "$newName saved to Downloads!", Toast.LENGTH_SHORT).show()
        } catch (e: IOException) {
            e.printStackTrace()
            Toast.makeText(context, "Error saving file to Downloads!", Toast.LENGTH_SHORT).show()
        }
    }

    fun appendLog(logLine: String) {
        val logFile = File(context.filesDir, LOG_FILE_NAME)
        // Passing true opens the file in append mode and creates it if absent. The separator
        // written after each entry keeps one entry per line.
        FileOutputStream(logFile, true).use {
            it.write(logLine.toByteArray())
            it.write(System.lineSeparator().toByteArray())
        }
    }

    fun readLogFile(file: File): String {
        val sb = StringBuilder()
        try {
            BufferedReader(FileReader(file)).use { reader ->
                var line = reader.readLine()

                while (line != null) {
                    // readLine strips line terminators, so each line gets the platform separator
                    // back. A non-empty result therefore ends with a separator.
                    sb.append(line).append(System.lineSeparator())
                    line = reader.readLine()
                }
            }
        } catch (e: IOException) {
            // On a read failure the text gathered so far is returned, which is an empty string if
            // nothing was read.
            e.printStackTrace()
        }
        return sb.toString()
    }
}
