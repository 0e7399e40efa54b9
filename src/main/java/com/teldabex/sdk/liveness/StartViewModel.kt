package com.teldabex.sdk.liveness

import androidx.lifecycle.LiveData
import com.teldabex.sdk.auth.SessionSource
import com.teldabex.sdk.base.BaseViewModel
import com.teldabex.sdk.base.liveDataProperty
import com.teldabex.sdk.base.setValueOnMain

/**
 * Loads the FaceTec session token on creation; the liveness screen starts the scan once it
 * arrives.
 */
internal class StartViewModel(
    private val sessionSource: SessionSource,
) : BaseViewModel() {

    val token: LiveData<String> by liveDataProperty()

    init {
        launchSafely {
            token.setValueOnMain(sessionSource.loadToken())
        }
    }
}
