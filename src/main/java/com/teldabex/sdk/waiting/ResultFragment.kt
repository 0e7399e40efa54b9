/*
 * Shows the outcome of an identification and turns its one button into a call on the activity's
 * StepController: success moves the flow on, and a rejection is passed on as an identification
 * failure.
 */
package com.teldabex.sdk.waiting

import android.os.Bundle
import android.view.View
import com.teldabex.sdk.R
import com.teldabex.sdk.base.BaseFragment
import com.teldabex.sdk.flow.Failure
import com.teldabex.sdk.flow.StepController
import com.teldabex.sdk.usecase.identification.RejectedStatus
import com.teldabex.sdk.waiting.WaitingPageResources.WaitingPageContent
import org.koin.androidx.viewmodel.ext.android.activityViewModel

/**
 * Result of the identification (or of face authentication). A null "key.status" is success, and
 * its button moves the flow on; a rejection's button restarts or cancels, as its tryAgain says.
 */
internal class ResultFragment : BaseFragment(R.layout.teldabex_fragment_result) {
    /**
     * Taken from the activity's scope, so it is the same controller that the flow's other screens
     * drive.
     */
    private val stepController by activityViewModel<StepController>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing bundle or key gives a null status, and so the success page.
        @Suppress("DEPRECATION")
        val status = arguments?.getSerializable("key.status") as RejectedStatus?
        val content = if (status == null) {
            WaitingPageContent(
                R.string.teldabex_result_success_title,
                R.string.teldabex_result_success_body,
                R.string.teldabex_result_success_button
            )
        } else {
            // Only the title and the button follow tryAgain. For example, DataNotMatch gets the
            // try-again button and MISCELLANEOUS gets the close button.
            WaitingPageContent(
                WaitingPageResources.INSTANCE.getTitleResource(status.tryAgain),
                R.string.teldabex_result_rejected_body,
                if (status.tryAgain) R.string.teldabex_try_again else R.string.teldabex_result_close_button
            )
        }
        setTextResource(R.id.teldabexResultTitle, content.title)
        setTextResource(R.id.teldabexResultBody, content.body)
        setTextResource(R.id.teldabexResultButton, content.button)

        viewCache.findView<View>(R.id.teldabexResultButton)?.setOnClick {
            if (status == null) {
                // Passes the step now shown, because onStepCompleted ignores any other step.
                stepController.onStepCompleted(stepController.getStep().value)
            } else {
                stepController.handleFailure(Failure.IdentificationFailure(status.tryAgain))
            }
        }
    }
}
