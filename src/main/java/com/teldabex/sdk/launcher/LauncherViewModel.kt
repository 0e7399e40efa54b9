package com.teldabex.sdk.launcher

import android.app.Activity
import androidx.lifecycle.LiveData
import com.teldabex.sdk.TeldabexConfig
import com.teldabex.sdk.base.BaseViewModel
import com.teldabex.sdk.base.CompletedStoreFactory
import com.teldabex.sdk.base.triggerEvent
import com.teldabex.sdk.locale.LocaleProvider2
import com.teldabex.sdk.logging.Logger
import com.teldabex.sdk.session.SessionController

internal class LauncherViewModel(
    private val sessionController: SessionController,
    private val localeProvider: LocaleProvider2
) : BaseViewModel() {

    val cameraPermissionNeeded: LiveData<Unit> by CompletedStoreFactory.create()

    // Failures of start arrive here through launchSafely.
    val errors get() = showError
    val loading get() = isLoading

    /**
     * Loads the session's setup and initialises the face scan, then asks for the camera. On a
     * restart the same setup is loaded again.
     */
    fun start(restart: Boolean, config: TeldabexConfig, activity: Activity) {
        Logger.log("Starting session, restart: $restart")
        launchSafely {
            sessionController.startSession(config, activity)
            cameraPermissionNeeded.triggerEvent()
        }
    }
}
