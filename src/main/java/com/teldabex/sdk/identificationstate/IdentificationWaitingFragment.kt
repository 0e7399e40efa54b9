/*
 * Shows the waiting screen while the identification result is checked, driven entirely by its view
 * model's streams. On creation it starts the view model's polling with the SDK config read when
 * this fragment instance was built. Once the view exists, the state stream sets the percentage and
 * a message chosen from the elapsed time. The completion stream reports the waiting step as
 * finished to the step controller.
 */
package com.teldabex.sdk.identificationstate

import android.os.Bundle
import android.view.View
import com.teldabex.sdk.Teldabex
import com.teldabex.sdk.TeldabexConfig
import com.teldabex.sdk.R
import com.teldabex.sdk.base.BaseFragment
import com.teldabex.sdk.flow.StepController
import com.teldabex.sdk.identification.IdentificationResult
import com.teldabex.sdk.ui.main.Step
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

internal class IdentificationWaitingFragment : BaseFragment(
    R.layout.teldabex_fragment_identification_waiting
) {
    val viewModel: IdentificationWaitingViewModel by viewModel()
    /**
     * Koin's sharedViewModel resolves this from the host activity, so every fragment of that
     * activity asking for it gets the same instance.
     */
    private val identificationViewModel: StepController by sharedViewModel()
    private val config: TeldabexConfig = Teldabex.config

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Also after recreation: a retained view model ignores the call, and one restored after
        // the process was killed starts polling.
        viewModel.loadData(config)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        observeViewData(viewModel.getState()) {
            // The percentage goes through toString, so it is shown as a bare number with no
            // formatting.
            setText(R.id.teldabexWaitingPagePercentage, it.percentage.toString())

            with(it.time) {
                // Each message covers eight time units, so a time of 20 falls in 16 until 24 and
                // shows the uploaded-photos message; the last bucket spans 112 through 120, and
                // 121 or more, or a negative value, falls back to the taking-longer message.
                setTextResource(
                    R.id.teldabexWaitingPageMessage,
                    when (this) {
                        in 0 until 8 -> R.string.teldabex_waiting_page_encrypt_data
                        in 8 until 16 -> R.string.teldabex_waiting_page_verify_your_identity
                        in 16 until 24 -> R.string.teldabex_waiting_page_check_if_all_photos_uploaded
                        in 24 until 32 -> R.string.teldabex_waiting_page_documents_clearly_legible
                        in 32 until 40 -> R.string.teldabex_waiting_page_external_damage
                        in 40 until 48 -> R.string.teldabex_waiting_page_document_obscured
                        in 48 until 56 -> R.string.teldabex_waiting_page_document_facial_image
                        in 56 until 64 -> R.string.teldabex_waiting_page_facial_photo_obscured
                        in 64 until 72 -> R.string.teldabex_waiting_page_no_other_person
                        in 72 until 80 -> R.string.teldabex_waiting_page_scan_document
                        in 80 until 88 -> R.string.teldabex_waiting_page_biometric_data
                        in 88 until 96 -> R.string.teldabex_waiting_page_ai_check
                        in 96 until 104 -> R.string.teldabex_waiting_page_authenticity
                        in 104 until 112 -> R.string.teldabex_waiting_page_data_in_registers
                        in 112 until 121 -> R.string.teldabex_waiting_page_encrypt_data_for_final_approval
                        else -> R.string.teldabex_waiting_page_taking_longer_than_expected
                    }
                )
            }
        }

        observeData(viewModel.getCompleted()) {
            // Any emitted value ends this step; the status itself is not inspected here.
            identificationViewModel.onStepCompleted(Step.IDENTIFICATION_WAITING_PAGE)
        }

        observeData(viewModel.getRejectionReason()) {
            when (it) {
                is IdentificationResult.Status.Pending -> {
                    /** no need to do anything **/
                }
                is IdentificationResult.Status.Rejected -> {
                    it.reason.tryAgain
                }
            }
        }
    }
}
