package com.teldabex.sdk.terms

import android.os.Bundle
import android.view.View
import com.teldabex.sdk.R
import com.teldabex.sdk.base.BaseFragment
import com.teldabex.sdk.flow.StepController
import com.teldabex.sdk.ui.main.Step
import org.koin.androidx.viewmodel.ext.android.activityViewModel

/** Shows the terms of the verification; accepting them moves on. Back is handled by the activity. */
internal class TermsFragment : BaseFragment(R.layout.teldabex_fragment_terms) {
    private val stepViewModel by activityViewModel<StepController>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewCache.findView<View>(R.id.teldabexTermsAcceptButton)?.setOnClick {
            stepViewModel.onStepCompleted(Step.TERMS)
        }
    }
}
