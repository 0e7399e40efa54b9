/*
 * Drives the waiting page through WaitingPageViewModel. The fragment starts the countdown once,
 * shows each remaining second, and turns both the finished event and the button press into a
 * WaitingFailure. That failure goes to the activity-scoped StepController, which decides where the
 * flow goes.
 */
package com.teldabex.sdk.pending

import android.os.Bundle
import android.view.View
import android.widget.Button
import com.teldabex.sdk.R
import com.teldabex.sdk.base.BaseFragment
import com.teldabex.sdk.flow.Failure
import com.teldabex.sdk.flow.StepController
import com.teldabex.sdk.waiting.WaitingError
import com.teldabex.sdk.waiting.WaitingPageViewModel
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The waiting page: counts down and then sends the flow back to the start screen; its button does
 * so at once.
 */
internal class WaitingFragment : BaseFragment(R.layout.teldabex_fragment_waiting) {
    private val viewModel by viewModel<WaitingPageViewModel>()
    private val stepViewModel by activityViewModel<StepController>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The timeout and the button both report a WaitingFailure; only the WaitingError differs
        // (Timeout here, TryAgain below).
        observeUnitData(viewModel.finished) {
            stepViewModel.handleFailure(Failure.WaitingFailure(WaitingError.Timeout))
        }
        // A recreated fragment gets the same, already started view model, so start runs only when
        // there is no saved state.
        if (savedInstanceState == null) {
            viewModel.start()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Countdown is the only state handled; its seconds are shown as plain digits.
        observeViewData(viewModel.getState()) {
            when (it) {
                is WaitingPageViewModel.State.Countdown ->
                    setText(R.id.teldabexWaitingCountdown, it.seconds.toString())
            }
        }
        viewCache.findView<Button>(R.id.teldabexWaitingButton)?.setOnClick {
            stepViewModel.handleFailure(Failure.WaitingFailure(WaitingError.TryAgain))
        }
    }
}
