/*
 * Instruction screen shown before a capture. It reads the CaptureState from its arguments, fills
 * in the title, description and icon, and wires the continue button to complete the matching
 * instruction step on the activity-scoped StepController. Instances must come from newInstance so
 * that the state argument exists. Subclasses override bind to show a fixed CaptureStep while
 * reusing showStep and onContinue.
 */
package com.teldabex.sdk.instructions

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.teldabex.sdk.R
import com.teldabex.sdk.base.BaseFragment
import com.teldabex.sdk.capture.CaptureStep
import com.teldabex.sdk.capture.forState
import com.teldabex.sdk.filewriter.CaptureState
import com.teldabex.sdk.flow.StepController
import com.teldabex.sdk.session.SessionConfig
import com.teldabex.sdk.ui.main.Step
import org.koin.androidx.viewmodel.ext.android.activityViewModel

/**
 * Tells the user what to photograph next (document front/back, proof of address) or how the face
 * scan goes (Face), then continues to the capture step.
 */
internal open class CaptureInstructionsFragment : BaseFragment(R.layout.teldabex_fragment_capture_instructions) {
    private val stepViewModel by activityViewModel<StepController>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bind()
    }

    protected open fun bind() {
        // requireArguments throws if there is no bundle. The non-null cast throws if the key is
        // missing or holds another type. newInstance always stores a CaptureState.
        val state = requireArguments().getSerializable(KEY_STATE) as CaptureState
        if (state == CaptureState.Face) {
            // Face instructions come before the face scan, which has no capture step.
            setTextResource(R.id.instructionsTitle, R.string.teldabex_capture_face_instructions_title)
            setTextResource(R.id.instructionsDescription, R.string.teldabex_capture_face_instructions)
        } else {
            // forState can return null for the session's document type. In that case no title,
            // description or icon is set here, but the continue button is still wired below.
            CaptureStep.forState(state, getKoin().get<SessionConfig>().documentType)?.let(::showStep)
        }
        onContinue(
            when (state) {
                CaptureState.Captured -> Step.CAPTURE_DOCUMENT_FRONT_INSTRUCTIONS
                CaptureState.Idle -> Step.CAPTURE_DOCUMENT_BACK_INSTRUCTIONS
                CaptureState.Face -> Step.CAPTURE_FACE_INSTRUCTIONS
                CaptureState.Poa -> Step.CAPTURE_POA_INSTRUCTIONS
            }
        )
    }

    protected fun showStep(step: CaptureStep) {
        setTextResource(R.id.instructionsTitle, step.titleRes)
        setTextResource(
            R.id.instructionsDescription,
            if (step.withDocument) R.string.teldabex_capture_instructions_with_document
            else R.string.teldabex_capture_instructions_document
        )
        // PoaDocument has no icon (0).
        if (step.iconRes != 0) setImageResource(R.id.instructionsIcon, step.iconRes)
    }

    protected fun onContinue(done: Step) {
        viewCache.findView<View>(R.id.instructionsContinueButton)?.setOnClick {
            // The step completes only when the button is tapped. If the layout has no such button,
            // nothing on this screen can complete the step.
            stepViewModel.onStepCompleted(done)
        }
    }

    companion object {
        private const val KEY_STATE = "teldabex.key.state"

        fun newInstance(state: CaptureState): Fragment = CaptureInstructionsFragment().apply {
            arguments = Bundle().apply { putSerializable(KEY_STATE, state) }
        }
    }
}
