package com.teldabex.sdk.compare

import android.os.Bundle
import android.view.View
import com.teldabex.sdk.R
import com.teldabex.sdk.base.BaseFragment
import com.teldabex.sdk.flow.Failure
import com.teldabex.sdk.flow.StepController
import com.teldabex.sdk.review.ReviewViewModel
import com.teldabex.sdk.ui.main.Step
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Asks the backend for the verification result: nothing rejected moves on, rejected items go to
 * the StepController as a VerificationFailure. "Try again" on an error asks again.
 */
internal class CompareFragment : BaseFragment(R.layout.teldabex_fragment_compare) {
    private val viewModel by viewModel<ReviewViewModel>()
    private val stepViewModel by activityViewModel<StepController>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        observeData(viewModel.result) { errors ->
            if (errors.isEmpty()) {
                stepViewModel.onStepCompleted(Step.COMPARE)
            } else {
                stepViewModel.handleFailure(Failure.VerificationFailure(errors))
            }
        }
        observeData(viewModel.showError, ::showError)
        observeUnitData(stepViewModel.getRetry()) { viewModel.verify() }
        if (savedInstanceState == null) {
            viewModel.verify()
        }
    }
}
