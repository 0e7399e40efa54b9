/*
 * Maps capture states to capture steps and runs one capture screen. The camera takes a picture
 * through PictureCameraListener into CaptureViewModel, and a review panel shows it until the user
 * retakes or confirms. Confirm, or "Try again" from the StepController, runs sendDocument. Once
 * the view model signals completion, the fragment reports the Step that matches its state. The
 * view model's imageBytes decides which panel shows: an empty array means no picture is kept, so
 * the camera is used. The camera follows the lifecycle: it opens in onResume only when no picture
 * is kept, closes in onPause and is destroyed with the view.
 */
package com.teldabex.sdk.capture

import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.otaliastudios.cameraview.CameraView
import com.teldabex.sdk.R
import com.teldabex.sdk.base.BaseFragment
import com.teldabex.sdk.base.setValueOnMain
import com.teldabex.sdk.filewriter.CaptureState
import com.teldabex.sdk.flow.StepController
import com.teldabex.sdk.session.SessionConfig
import com.teldabex.sdk.ui.main.Step
import com.teldabex.sdk.usecase.document.DocumentType
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The capture step for a capture state and the chosen document: null when the document has no
 * such side (e.g. the back of a passport) or no type is chosen.
 */
internal fun CaptureStep.Companion.forState(state: CaptureState, documentType: DocumentType?): CaptureStep? =
    when (state) {
        // Captured stands for the front side, which every listed document type has.
        CaptureState.Captured -> when (documentType) {
            DocumentType.Passport -> CaptureStep.PassportFront
            DocumentType.IdCard -> CaptureStep.IdCardFront
            DocumentType.DriverLicense -> CaptureStep.DriverLicenseFront
            else -> null
        }
        // Idle stands for the back side; a passport has none, so it maps to null.
        CaptureState.Idle -> when (documentType) {
            DocumentType.IdCard -> CaptureStep.IdCardBack
            DocumentType.DriverLicense -> CaptureStep.DriverLicenseBack
            else -> null
        }
        // Face and Poa map to the same step whatever the document type.
        CaptureState.Face -> CaptureStep.SelfieWithDocument
        CaptureState.Poa -> CaptureStep.PoaDocument
    }

/**
 * Takes one picture with the camera, shows it for checking, and uploads it on confirm; then the
 * flow moves past the capture step of the given state.
 */
internal class CaptureFragment : BaseFragment(R.layout.teldabex_fragment_capture) {
    private val viewModel by viewModel<CaptureViewModel>()
    private val stepViewModel by activityViewModel<StepController>()

    private val camera get() = viewCache.findView<CameraView>(R.id.cameraView)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Requires the argument that newInstance sets; a CaptureFragment created any other way
        // makes requireArguments throw.
        val state = requireArguments().getSerializable(KEY_STATE) as CaptureState
        // The document type is read from the session each time the view is created, so a null type
        // gives a null step.
        val step = CaptureStep.forState(state, getKoin().get<SessionConfig>().documentType)
        viewModel.captureState = state
        viewModel.step = step
        // With a null step the layout's own texts stay, and the camera is not started by the
        // setValueOnMain calls below.
        step?.let {
            setTextResource(R.id.captureTitle, it.titleRes)
            // PoaDocument has no icon (0).
            if (it.iconRes != 0) setImageResource(R.id.captureIcon, it.iconRes)
            setTextResource(R.id.reviewHint, it.hintRes)
            setTextResource(R.id.reviewDescription, it.descriptionRes)
        }
        camera?.addCameraListener(PictureCameraListener(OnPictureTakenReference(viewModel)))

        observeViewData(viewModel.startCamera) { showCamera() }
        observeViewData(viewModel.stopCamera) { showReview() }
        observeViewData(viewModel.showError, ::showError)
        // Confirm and retake are disabled while a send runs, so a second send or a cleared picture
        // cannot overlap it.
        observeViewData(viewModel.isLoading) { loading ->
            viewCache.findView<View>(R.id.confirmButton)?.isEnabled = !loading
            viewCache.findView<View>(R.id.retakeButton)?.isEnabled = !loading
        }
        observeViewUnitData(viewModel.completed) {
            // For example, state Idle reports TAKE_DOCUMENT_BACK, the back-side step.
            stepViewModel.onStepCompleted(
                when (state) {
                    CaptureState.Captured -> Step.TAKE_DOCUMENT_FRONT
                    CaptureState.Idle -> Step.TAKE_DOCUMENT_BACK
                    CaptureState.Face -> Step.TAKE_SELFIE_WITH_DOCUMENT
                    CaptureState.Poa -> Step.CAPTURE_POA
                }
            )
        }
        // "Try again" on the error panel sends the kept picture again.
        observeViewUnitData(stepViewModel.getRetry()) {
            // Retry only resends when a picture is kept; after a retake has cleared the bytes, it
            // does nothing.
            if (viewModel.imageBytes.isNotEmpty()) send()
        }

        viewCache.findView<View>(R.id.takePictureButton)?.setOnClick { camera?.takePicture() }
        viewCache.findView<View>(R.id.retakeButton)?.setOnClick {
            // Clearing the bytes also makes onResume open the camera again and makes retry ignore
            // the old picture.
            viewModel.imageBytes = ByteArray(0)
            step?.let { viewModel.startCamera.setValueOnMain(it) }
        }
        viewCache.findView<View>(R.id.confirmButton)?.setOnClick { send() }

        // A picture kept across recreation is shown again instead of reopening the camera.
        if (viewModel.imageBytes.isEmpty()) {
            step?.let { viewModel.startCamera.setValueOnMain(it) }
        } else {
            showReview()
        }
    }

    override fun onResume() {
        super.onResume()
        // On a return to the screen while a picture is under review, the camera stays closed.
        if (viewModel.imageBytes.isEmpty()) camera?.open()
    }

    override fun onPause() {
        // The camera is released before the fragment pauses.
        camera?.close()
        super.onPause()
    }

    override fun onDestroyView() {
        // The camera view belongs to this fragment's view, so it is destroyed together with that
        // view.
        camera?.destroy()
        super.onDestroyView()
    }

    private fun send() {
        // Shared by the confirm button and by retry, so both take the same send path.
        viewModel.launchSafely { viewModel.sendDocument() }
    }

    private fun showCamera() {
        hideView(R.id.reviewLayout)
        showView(R.id.takePictureButton)
        camera?.open()
    }

    private fun showReview() {
        camera?.close()
        hideView(R.id.takePictureButton)
        showView(R.id.reviewLayout)
        // The picture callback stops the camera before it stores the bytes, so read them after.
        viewCache.findView<ImageView>(R.id.reviewImage)?.let { image ->
            image.post {
                val bytes = viewModel.imageBytes
                // If the bytes are empty or cannot be decoded, decodeByteArray returns null and
                // the image is cleared.
                image.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.size))
            }
        }
    }

    companion object {
        private const val KEY_STATE = "teldabex.key.state"

        /**
         * The only shown way to give the fragment its capture state.
         */
        fun newInstance(state: CaptureState): Fragment = CaptureFragment().apply {
            arguments = Bundle().apply { putSerializable(KEY_STATE, state) }
        }
    }
}
