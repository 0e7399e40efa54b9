/*
 * Collects the name and email fields and passes them to RegistrationViewModel. The button and
 * StepController's retry event both call register, so a retry sends the fields as they are at that
 * moment. Errors are shown through showError, and completion reports REGISTRATION to
 * StepController.
 */
package com.teldabex.sdk.registration

import android.os.Bundle
import android.view.View
import android.widget.EditText
import com.teldabex.sdk.R
import com.teldabex.sdk.base.BaseFragment
import com.teldabex.sdk.flow.StepController
import com.teldabex.sdk.ui.main.Step
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

/** Registration form; its fields are sent to the backend before the flow moves on. */
internal class RegistrationFragment : BaseFragment(R.layout.teldabex_fragment_registration) {
    private val viewModel by viewModel<RegistrationViewModel>()
    private val stepViewModel by activityViewModel<StepController>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeViewData(viewModel.showError, ::showError)
        observeViewUnitData(viewModel.completed) {
            stepViewModel.onStepCompleted(Step.REGISTRATION)
        }
        // "Try again" on the error panel sends the form again.
        observeViewUnitData(stepViewModel.getRetry(), ::register)
        viewCache.findView<View>(R.id.teldabexRegistrationButton)?.setOnClick(::register)
    }

    /**
     * Each key becomes one RegistrationRequest in the view model.
     */
    private fun register() = viewModel.register(
        mapOf(
            "name" to text(R.id.teldabexRegistrationName),
            "email" to text(R.id.teldabexRegistrationEmail)
        )
    )

    /**
     * Reads the field's current text each time register runs.
     */
    private fun text(id: Int) = viewCache.findView<EditText>(id)?.text.toString()
}
