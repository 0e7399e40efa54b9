package com.teldabex.sdk.interrupted

import android.os.Bundle
import android.view.View
import com.teldabex.sdk.R
import com.teldabex.sdk.base.BaseFragment
import com.teldabex.sdk.flow.StepController
import org.koin.androidx.viewmodel.ext.android.activityViewModel

/**
 * Shown when a capture was interrupted by leaving the app; continuing goes back to the capture's
 * instructions.
 */
internal class InterruptedFragment : BaseFragment(R.layout.teldabex_fragment_interrupted) {
    private val stepViewModel by activityViewModel<StepController>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewCache.findView<View>(R.id.teldabexInterruptedButton)?.setOnClick {
            stepViewModel.goBack()
        }
    }
}
