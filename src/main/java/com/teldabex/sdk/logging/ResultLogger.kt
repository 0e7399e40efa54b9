package com.teldabex.sdk.logging

import android.content.Context
import com.teldabex.sdk.Teldabex
import com.teldabex.sdk.TeldabexError
import com.teldabex.sdk.di.KoinHolder
import com.teldabex.sdk.helpers.LogFileManager

/**
 * Logs each result, keeps its identification id for the logs screen (IDV_ID_KEY in
 * "my_preferences") and hands the entries not sent yet to Logger.logsSender under that id.
 */
internal object ResultLogger : Teldabex.ResultListener {

    private var sent = 0

    override fun onSuccess(identificationId: String) {
        Logger.log("Identification $identificationId succeeded")
        report(identificationId)
    }

    override fun onFailure(identificationId: String, error: TeldabexError) {
        Logger.log("Identification $identificationId failed: $error")
        report(identificationId)
    }

    private fun report(identificationId: String) {
        LogFileManager(KoinHolder.get().get<Context>()).preferences
            .edit().putString("IDV_ID_KEY", identificationId).apply()
        val logs = Logger.logs
        Logger.logsSender?.send(identificationId, logs.drop(sent))
        sent = logs.size
    }
}
