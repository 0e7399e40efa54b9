/*
 * Runs the liveness step. While attached it holds a dim-screen wake lock and shows the configured
 * loading screen. When the start view model emits an access token, it launches a FaceTec session
 * through LivenessSessionController. The controller reports back through showSuccess or
 * showFailure, which complete a step or report a failure on the shared StepController. onDestroy
 * releases the lock and detaches the controller's observers.
 */
package com.teldabex.sdk.liveness

import android.content.Context
import android.os.Bundle
import android.os.PowerManager
import com.teldabex.sdk.Teldabex
import com.teldabex.sdk.TeldabexConfig
import com.teldabex.sdk.R
import com.teldabex.sdk.base.BaseFragment
import com.teldabex.sdk.filewriter.LivenessMode
import com.teldabex.sdk.flow.Failure
import com.teldabex.sdk.flow.StepController
import com.teldabex.sdk.power.WakeLockHolder
import com.teldabex.sdk.ui.main.Step
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

internal class LivenessFragment : BaseFragment(R.layout.teldabex_fragment_liveness) {

    private var wakeLockHolder: WakeLockHolder? = null

    private val startViewModel: StartViewModel by viewModel()
    private val livenessViewModel: LivenessViewModel by viewModel()

    private val flowViewModel: StepController by sharedViewModel()
    /**
     * Built on first access, which registers its observers on the view model; the method
     * references send the session outcome back to this fragment.
     */
    private val sessionController: LivenessSessionController by lazy {
        LivenessSessionController(livenessViewModel, ::showSuccess, ::showFailure)
    }

    /**
     * Reads the same argument that onCreate copies onto the view model, so success is reported for
     * the same mode the submission used; a missing or non-LivenessMode argument gives Default.
     */
    private val mode by lazy {
        (arguments?.getSerializable(KEY_MODE) as? LivenessMode) ?: LivenessMode.Default
    }

    private val config: TeldabexConfig = Teldabex.config

    override fun onAttach(context: Context) {
        super.onAttach(context)

        wakeLockHolder = WakeLockHolder(context)
        // Any lock the holder already has is released before a new one is taken, so locks do not
        // stack; the timed acquire lets the lock expire even if onDestroy never runs.
        wakeLockHolder?.apply {
            wakeLock?.let { if (it.isHeld) it.release() }
            wakeLock = null
            wakeLock = powerManager?.newWakeLock(
                PowerManager.SCREEN_DIM_WAKE_LOCK,
                "f"
            )
            wakeLock?.acquire(6000 * 1000L /* 100 minutes */)
        }
        config.loadingScreenProvider.get().replaceChildFragment(R.id.loadingContainer)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        livenessViewModel.mode =
            (arguments?.getSerializable(KEY_MODE) as? LivenessMode) ?: LivenessMode.Default
        // startFaceTec runs with each token emitted, and that first call creates
        // sessionController.
        observeData(startViewModel.token, ::startFaceTec)
    }

    private fun startFaceTec(accessToken: String) {
        sessionController.launchSession(accessToken, requireActivity())
    }

    private fun showSuccess() {
        // FaceAuth mode completes FACE_AUTH. Every other mode completes TAKE_FACE.
        if (mode == LivenessMode.FaceAuth) {
            flowViewModel.onStepCompleted(Step.FACE_AUTH)
        } else {
            flowViewModel.onStepCompleted(Step.TAKE_FACE)
        }
    }

    private fun showFailure(error: LivenessError) {
        flowViewModel.handleFailure(Failure.LiveCheckFailure(error))
    }

    override fun onDestroy() {
        super.onDestroy()
        wakeLockHolder?.apply {
            wakeLock?.let {
                if (it.isHeld) it.release()
            }
            wakeLock = null
        }
        // The controller's observers use observeForever, so they are not tied to this fragment's
        // lifecycle and must be removed explicitly.
        sessionController.removeObservers()
    }

    companion object {
        const val KEY_MODE = "teldabex.key.mode"
    }
}
