package com.teldabex.sdk.framecallback

import android.os.Bundle
import android.view.View
import com.otaliastudios.cameraview.CameraView
import com.otaliastudios.cameraview.frame.FrameProcessor
import com.teldabex.sdk.R
import com.teldabex.sdk.base.BaseFragment
import com.teldabex.sdk.flow.Failure
import com.teldabex.sdk.flow.StepController
import com.teldabex.sdk.ui.main.Step
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Passive liveness for TAKE_FACE: the front camera runs while FRAME_COUNT frames are gathered,
 * which go to the FrameCallback as one batch. A stored scan completes TAKE_FACE; a failed upload
 * restarts the flow.
 */
internal class PassiveLivenessFragment : BaseFragment(R.layout.teldabex_fragment_passive_liveness) {

    private val viewModel: PassiveLivenessViewModel by viewModel()
    private val stepController: StepController by activityViewModel()

    private val frames = ArrayList<ByteArray>()

    /** Runs on the camera's frame thread; a frame's buffer is reused, so its bytes are copied. */
    internal val frameProcessor = FrameProcessor { frame ->
        if (frames.size < FRAME_COUNT) {
            frames += frame.getData<ByteArray>().copyOf()
            if (frames.size == FRAME_COUNT) viewModel.onFrames(frames.toList())
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeViewUnitData(viewModel.completed) { stepController.onStepCompleted(Step.TAKE_FACE) }
        observeViewData(viewModel.failed) { stepController.handleFailure(Failure.RecordUploadFailure(it)) }
        observeViewData(viewModel.showError, ::showError)
        viewModel.onStart()
        viewCache.findView<CameraView>(R.id.passiveCameraView)?.apply {
            // Opens on resume, closes on pause and is released with the view.
            setLifecycleOwner(viewLifecycleOwner)
            addFrameProcessor(frameProcessor)
        }
    }

    private companion object {
        const val FRAME_COUNT = 3
    }
}
