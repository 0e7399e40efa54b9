/*
 * Shows the too-many-attempts screen; its button reports Step.TOO_MANY_ATTEMPTS to the
 * StepController, which decides what comes next.
 */
package com.teldabex.sdk.attempts

import android.os.Bundle
import android.view.View
import com.teldabex.sdk.R
import com.teldabex.sdk.base.BaseFragment
import com.teldabex.sdk.flow.StepController
import com.teldabex.sdk.ui.main.Step
import org.koin.androidx.viewmodel.ext.android.activityViewModel

/** Tells the user the face scan failed too often; closing ends the flow with TOO_MANY_ATTEMPTS. */
internal class TooManyAttemptsFragment : BaseFragment(R.layout.teldabex_fragment_too_many_attempts) {
    /**
     * Scoped to the activity, so this is the same StepController the other step fragments of that
     * activity report to.
     */
    private val stepViewModel by activityViewModel<StepController>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewCache.findView<View>(R.id.teldabexTooManyAttemptsButton)?.setOnClick {
            stepViewModel.onStepCompleted(Step.TOO_MANY_ATTEMPTS)
        }
    }
}
