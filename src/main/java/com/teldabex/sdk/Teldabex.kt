/*
 * Holds the SDK configuration, starts the identification screen and passes its result to
 * registered listeners. startIdentification restarts Koin when needed for the configured mode,
 * sets the log level, registers ResultLogger and the caller's listener, then opens
 * LauncherActivity. onSuccess or onError notifies every listener in the order they were added,
 * then clears listeners, cache and Koin, so the next run starts fresh. Call init or disableNfc
 * before startIdentification, because the config is read when the run starts.
 */
package com.teldabex.sdk

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.teldabex.sdk.enums.NFCScan
import com.teldabex.sdk.r.AppModule
import com.teldabex.sdk.di.KoinHolder
import com.teldabex.sdk.logging.LogFormatter
import com.teldabex.sdk.logging.LogLevel
import com.teldabex.sdk.logging.Logger
import com.teldabex.sdk.logging.ResultLogger
import com.teldabex.sdk.ui.launcher.LauncherActivity
import java.io.File
import org.koin.core.qualifier.named

object Teldabex {

    interface ResultListener {
        fun onSuccess(identificationId: String)
        fun onFailure(identificationId: String, error: TeldabexError)
    }

    internal var config: TeldabexConfig = TeldabexConfig.Builder().build()
        private set

    private val listeners = arrayListOf<ResultListener>()
    /**
     * The first access looks up the directory in Koin, so it needs a running container.
     */
    private val cache: File by lazy {
        KoinHolder.get().get<File>(named("cache"))
    }

    /** Also ends the Koin container of the finished identification, so the next start builds a new one. */
    private fun clear() {
        listeners.clear()
        cache.deleteRecursively()
        KoinHolder.stopKoin()
    }

    internal fun addListener(listener: ResultListener) {
        // Duplicates are skipped, so each listener is notified once per result.
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    fun disableNfc() {
        // Only the NFC setting changes; the rest of the current config stays as it is.
        config = config.copy(nfcScan = NFCScan.No)
    }

    fun getLogs(): String {
        return Logger.logs.joinToString(separator = "\n") {
            LogFormatter.format(it)
        }
    }

    fun startIdentification(context: Context, onResultListener: ResultListener) {
        val mode = config.mode
        // Restart Koin when it is not running yet or the mode has changed
        if (KoinHolder.instance.get() == null || mode != KoinHolder.currentMode) {
            KoinHolder.currentMode = mode
            KoinHolder.stopKoin()
            KoinHolder.startKoin(AppModule(context, mode))
        }
        Logger.level = if (config.mode == TeldabexConfig.Mode.TEST) LogLevel.Debug else LogLevel.Production
        Logger.log("Config: $config")

        addListener(ResultLogger)
        addListener(onResultListener)

        val identificationIntent = Intent(context, LauncherActivity::class.java)
        // A non-Activity context cannot start an activity without the new task flag.
        if (context !is Activity) {
            identificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(identificationIntent)
    }

    internal fun onError(identificationId: String, error: TeldabexError) {
        listeners.forEach {
            it.onFailure(identificationId, error)
        }
        // Runs after notifying, so listeners still see the container and cache before they are
        // stopped and deleted.
        clear()
    }

    internal fun onSuccess(identificationId: String) {
        listeners.forEach {
            it.onSuccess(identificationId)
        }
        clear()
    }

    fun init(config: TeldabexConfig) {
        this.config = config
    }
}
