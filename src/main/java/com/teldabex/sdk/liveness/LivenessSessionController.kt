/*
 * Connects a FaceTec session to LivenessViewModel. FaceTec hands each scan result to the
 * processor, and the controller keeps that scan's result callback and forwards the result to the
 * view model. The completed and failed streams then decide whether the callback succeeds, retries
 * or cancels. Observers are attached forever in init, so they must be removed at teardown; they
 * are also removed after any final outcome.
 */
package com.teldabex.sdk.liveness

import android.app.Activity
import androidx.lifecycle.Observer
import com.facetec.sdk.FaceTecFaceScanProcessor
import com.facetec.sdk.FaceTecFaceScanResultCallback
import com.facetec.sdk.FaceTecSessionActivity
import com.facetec.sdk.FaceTecSessionResult

internal class LivenessSessionController(
    private val viewModel: LivenessViewModel,
    private val onSuccess: () -> Unit,
    private val onFailure: (LivenessError) -> Unit,
) {
    private val successObserver = Observer<Unit> { onSuccessEvent() }
    private val failureObserver = Observer<LivenessError> { handleResult(it) }
    /**
     * Replaced on every scan result, so the answer goes to the latest scan; while null, the
     * succeed, retry and cancel calls are skipped.
     */
    private var faceScanCallback: FaceTecFaceScanResultCallback? = null

    init {
        viewModel.completed.observeForever(successObserver)
        viewModel.failed.observeForever(failureObserver)
    }

    fun launchSession(accessToken: String, activity: Activity) {
        FaceTecSessionActivity.createAndLaunchSession(
            activity,
            FaceTecFaceScanProcessor { sessionResult, faceScanResultCallback ->
                onSessionResult(sessionResult, faceScanResultCallback)
            },
            accessToken
        )
    }

    fun removeObservers() {
        viewModel.completed.removeObserver(successObserver)
        viewModel.failed.removeObserver(failureObserver)
    }

    internal fun onSessionResult(
        sessionResult: FaceTecSessionResult,
        faceScanResultCallback: FaceTecFaceScanResultCallback
    ) {
        faceScanCallback = faceScanResultCallback
        viewModel.onSessionResult(sessionResult)
    }

    // Cancelled and unknown errors end the session; any other error lets FaceTec retry.
    private fun handleResult(error: LivenessError) {
        // Example: SessionFailed(LOCKED_OUT) leads to retry with observers kept for the next scan,
        // while Cancelled cancels, reports onFailure and detaches.
        if (error != LivenessError.Cancelled && error != LivenessError.Unknown) {
            faceScanCallback?.retry()
        } else {
            faceScanCallback?.cancel()
            onFailure(error)

            removeObservers()
        }
    }

    private fun onSuccessEvent() {
        // completed is emitted only after the view model has submitted the session, so FaceTec is
        // told of success only after submission.
        faceScanCallback?.succeed()
        onSuccess()
        removeObservers()
    }
}
