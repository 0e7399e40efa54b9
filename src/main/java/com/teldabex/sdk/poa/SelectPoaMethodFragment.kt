/*
 * Offers two ways to give the proof of address. Each button asks the activity-scoped
 * StepController to navigate straight to a step: the camera instructions or the file upload.
 */
package com.teldabex.sdk.poa

import android.os.Bundle
import android.view.View
import com.teldabex.sdk.R
import com.teldabex.sdk.base.BaseFragment
import com.teldabex.sdk.flow.StepController
import com.teldabex.sdk.ui.main.Step
import org.koin.androidx.viewmodel.ext.android.activityViewModel

/**
 * Lets the user give the proof of address as a photo or as a file.
 */
internal class SelectPoaMethodFragment : BaseFragment(R.layout.teldabex_fragment_select_poa_method) {
    private val stepViewModel by activityViewModel<StepController>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // findView can return null, so a missing button is skipped rather than failing.
        viewCache.findView<View>(R.id.poaCameraButton)?.setOnClick {
            stepViewModel.navigateTo(Step.CAPTURE_POA_INSTRUCTIONS)
        }
        viewCache.findView<View>(R.id.poaFileButton)?.setOnClick {
            stepViewModel.navigateTo(Step.UPLOAD_POA)
        }
    }
}
