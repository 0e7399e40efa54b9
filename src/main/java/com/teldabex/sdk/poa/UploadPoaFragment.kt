/*
 * Connects the system document picker to DocumentPickerViewModel. A chosen uri is read and
 * uploaded, the choose button is disabled while loading, and errors go to showError. A completed
 * upload reports UPLOAD_POA to StepController.
 */
package com.teldabex.sdk.poa

import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import com.teldabex.sdk.R
import com.teldabex.sdk.base.BaseFragment
import com.teldabex.sdk.flow.StepController
import com.teldabex.sdk.ui.main.Step
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Lets the user choose a proof-of-address file (image or PDF) and uploads it.
 */
internal class UploadPoaFragment : BaseFragment(R.layout.teldabex_fragment_upload_poa) {
    private val viewModel by viewModel<DocumentPickerViewModel>()
    private val stepViewModel by activityViewModel<StepController>()

    /**
     * Registered as a field so it exists before the fragment starts, as the activity result API
     * requires; a cancelled picker gives null and nothing is uploaded.
     */
    private val openDocument = registerForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        uri?.let { viewModel.upload(requireContext().contentResolver, it) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeViewUnitData(viewModel.completed) { stepViewModel.onStepCompleted(Step.UPLOAD_POA) }
        observeViewData(viewModel.showError, ::showError)
        observeViewData(viewModel.isLoading) { loading ->
            viewCache.findView<View>(R.id.poaChooseFileButton)?.isEnabled = !loading
        }
        // "Try again" on the error panel uploads the chosen file again.
        observeViewUnitData(stepViewModel.getRetry()) {
            // Reuses the uri the view model kept; does nothing if no file was chosen yet.
            viewModel.document?.let { viewModel.upload(requireContext().contentResolver, it) }
        }
        viewCache.findView<View>(R.id.poaChooseFileButton)?.setOnClick {
            // Only images and PDFs can be picked.
            openDocument.launch(arrayOf("image/*", "application/pdf"))
        }
    }
}
