package com.teldabex.sdk.framecallback

import android.util.Base64
import androidx.lifecycle.LiveData
import com.teldabex.sdk.auth.DocumentSubmitter
import com.teldabex.sdk.base.BaseViewModel
import com.teldabex.sdk.base.CompletedStoreFactory
import com.teldabex.sdk.base.setValueOnMain
import com.teldabex.sdk.base.triggerEvent
import com.teldabex.sdk.identity.IdentityData
import com.teldabex.sdk.logging.Logger
import com.teldabex.sdk.session.SessionConfig
import java.io.IOException

/**
 * Passive liveness: the camera's frames are the user's face scan. A batch is submitted to the
 * backend as the identity under the user's id; completed follows a stored scan, failed a failed
 * upload.
 */
internal class PassiveLivenessViewModel(
    private val documentSubmitter: DocumentSubmitter,
    private val session: SessionConfig,
) : BaseViewModel(), FrameCallback {

    val completed: LiveData<Unit> by CompletedStoreFactory.create()
    val failed: LiveData<Throwable> by CompletedStoreFactory.create()

    override fun onStart() {
        Logger.log("Passive liveness started")
    }

    override fun onFrames(frames: List<ByteArray>) {
        // The scan is the batch's frames, each Base64, comma separated.
        val faceScan = frames.joinToString(",") { Base64.encodeToString(it, Base64.NO_WRAP) }
        launchSafely {
            try {
                documentSubmitter.submitIdentity(session.userId, IdentityData(faceScan))
            } catch (e: IOException) {
                failed.setValueOnMain(e)
                return@launchSafely
            }
            completed.triggerEvent()
        }
    }
}
