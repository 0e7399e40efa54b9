/*
 * Turns a FaceTec session result into an event. A successful session is logged, submitted through
 * FaceTecService with the current mode, and then signalled on completed. Every other status is
 * signalled on failed as a LivenessError, which LivenessSessionController observes.
 */
package com.teldabex.sdk.liveness

import androidx.lifecycle.LiveData
import com.facetec.sdk.FaceTecSessionResult
import com.facetec.sdk.FaceTecSessionStatus
import com.teldabex.sdk.logging.AnalyticsEvent
import com.teldabex.sdk.logging.Logger
import com.teldabex.sdk.base.BaseViewModel
import com.teldabex.sdk.base.setValueOnMain
import com.teldabex.sdk.base.CompletedStoreFactory
import com.teldabex.sdk.facetec.FaceTecService
import com.teldabex.sdk.filewriter.LivenessMode

internal class LivenessViewModel(
    private val faceTecService: FaceTecService,
) : BaseViewModel() {

    val completed: LiveData<Unit> by CompletedStoreFactory.create<Unit>()
    val failed: LiveData<LivenessError> by CompletedStoreFactory.create<LivenessError>()

    /**
     * Set by the fragment in onCreate before any session starts, and passed to submitSession.
     */
    var mode: LivenessMode = LivenessMode.Default

    fun onSessionResult(result: FaceTecSessionResult) {
        Logger.log("FaceTec session result : ${result.status}")
        when (result.status) {
            FaceTecSessionStatus.SESSION_COMPLETED_SUCCESSFULLY -> {
                Logger.log(AnalyticsEvent.FaceTecSessionSucceeded)
                // completed is set only after submitSession returns, so if submission throws, no
                // success is emitted.
                launchSafely {
                    faceTecService.submitSession(result, mode)
                    completed.setValueOnMain(Unit)
                }
            }
            // Each listed status becomes SessionFailed carrying that status, which the controller
            // answers by asking FaceTec to retry.
            FaceTecSessionStatus.SESSION_UNSUCCESSFUL,
            FaceTecSessionStatus.ENCRYPTION_KEY_INVALID,
            FaceTecSessionStatus.UNKNOWN_INTERNAL_ERROR,
            FaceTecSessionStatus.LANDSCAPE_MODE_NOT_ALLOWED,
            FaceTecSessionStatus.REVERSE_PORTRAIT_NOT_ALLOWED,
            FaceTecSessionStatus.LOCKED_OUT,
            FaceTecSessionStatus.MISSING_GUIDANCE_IMAGES,
            FaceTecSessionStatus.NON_PRODUCTION_MODE_KEY_INVALID,
            FaceTecSessionStatus.NON_PRODUCTION_MODE_NETWORK_REQUIRED ->
                failed.setValueOnMain(LivenessError.SessionFailed(result.status))
            // Only user cancellation maps to Cancelled, and any status not listed above maps to
            // Unknown; the controller ends the session for both.
            FaceTecSessionStatus.USER_CANCELLED -> failed.setValueOnMain(LivenessError.Cancelled)
            else -> failed.setValueOnMain(LivenessError.Unknown)
        }
    }

}
