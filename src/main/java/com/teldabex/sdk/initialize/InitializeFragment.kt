package com.teldabex.sdk.initialize

import android.os.Bundle
import android.view.View
import com.teldabex.sdk.R
import com.teldabex.sdk.base.BaseFragment
import com.teldabex.sdk.flow.StepController
import com.teldabex.sdk.ui.main.Step
import org.koin.androidx.viewmodel.ext.android.activityViewModel

/**
 * Shown while the flow starts; moves on to the first step of the built list. An empty list means
 * the activity is already being cancelled, so nothing follows.
 */
internal class InitializeFragment : BaseFragment(R.layout.teldabex_fragment_initialize) {
    private val stepViewModel by activityViewModel<StepController>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (stepViewModel.stepResolver.steps.isNotEmpty()) {
            stepViewModel.onStepCompleted(Step.INITIALIZE)
        }
    }
}
