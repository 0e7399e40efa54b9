/*
 * Runs the whole identification flow in one activity. On a fresh launch it turns the session
 * configuration into an ordered list of steps held by the StepController view model. After that it
 * shows one fragment per step as the view model's step value changes. The activity observes the
 * step, cancel, success, restart, abort, interrupted and error show/hide events, and reacts by
 * swapping fragments, toggling the shared error panel or finishing with a result. The step list is
 * built before the restart jump below moves the resolver index. The screen-on flag set at the end
 * of onCreate is cleared on the cancel, success and FINISH paths.
 */
package com.teldabex.sdk.ui.main

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.teldabex.sdk.Teldabex
import com.teldabex.sdk.TeldabexError
import com.teldabex.sdk.R
import com.teldabex.sdk.attempts.TooManyAttemptsFragment
import com.teldabex.sdk.base.BaseActivity
import com.teldabex.sdk.base.BaseFragment
import com.teldabex.sdk.base.LocaleUtils
import com.teldabex.sdk.base.setValueOnMain
import com.teldabex.sdk.base.triggerEvent
import com.teldabex.sdk.capture.CaptureFragment
import com.teldabex.sdk.compare.CompareFragment
import com.teldabex.sdk.enums.Language
import com.teldabex.sdk.enums.LivenessCheck
import com.teldabex.sdk.enums.NFCScan
import com.teldabex.sdk.filewriter.CaptureState
import com.teldabex.sdk.filewriter.LivenessMode
import com.teldabex.sdk.flow.ErrorConfig
import com.teldabex.sdk.flow.ErrorMessageHandler
import com.teldabex.sdk.flow.ErrorViewHelper
import com.teldabex.sdk.flow.LogsBottomSheet
import com.teldabex.sdk.flow.StepController
import com.teldabex.sdk.framecallback.PassiveLivenessFragment
import com.teldabex.sdk.identification.IdentificationResult
import com.teldabex.sdk.identificationstate.IdentificationWaitingFragment
import com.teldabex.sdk.initialize.InitializeFragment
import com.teldabex.sdk.instructions.CaptureInstructionsFragment
import com.teldabex.sdk.instructions.CaptureSelfieInstructionsFragment
import com.teldabex.sdk.interrupted.InterruptedFragment
import com.teldabex.sdk.language.LanguageSelectionListener
import com.teldabex.sdk.liveness.LivenessFragment
import com.teldabex.sdk.logging.Logger
import com.teldabex.sdk.pending.WaitingFragment
import com.teldabex.sdk.poa.SelectPoaMethodFragment
import com.teldabex.sdk.poa.UploadPoaFragment
import com.teldabex.sdk.registration.RegistrationFragment
import com.teldabex.sdk.selectdocument.SelectDocumentFragment
import com.teldabex.sdk.session.SessionConfig
import com.teldabex.sdk.terms.TermsFragment
import com.teldabex.sdk.usecase.document.DocumentPart
import com.teldabex.sdk.usecase.document.DocumentType
import com.teldabex.sdk.usecase.identification.RejectedStatus
import com.teldabex.sdk.waiting.ResultFragment
import com.teldabex.sdk.waiting.ResultHolder
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.component.inject

/**
 * Single host activity for the flow; it also takes error panel requests through
 * ErrorMessageHandler and language changes through LanguageSelectionListener.
 */
@Suppress("UNCHECKED_CAST")
internal class MainActivity : BaseActivity(), ErrorMessageHandler, LanguageSelectionListener {

    /**
     * The view model and the injected objects are Koin Lazy delegates, so each is resolved on its
     * first .value access; the Koin view model outlives configuration changes, which is why
     * onCreate can skip rebuilding steps when state is restored.
     */
    private val viewModel = viewModel<StepController>()

    private val localeHelper = inject<LocaleUtils>()
    private val sessionHolder = inject<SessionConfig>()
    private val resultStore = inject<ResultHolder>()

    override fun onCreate(savedInstanceState: Bundle?) {
        // The session language is applied before super.onCreate and setContentView, so the layout
        // inflated below already resolves its strings in that locale.
        localeHelper.value.setAppLocale(baseContext, sessionHolder.value.language)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.teldabex_activity_main)
        // Steps are built only on a fresh start; after recreation the retained view model already
        // holds them together with its current index.
        if (savedInstanceState == null) {
            viewModel.value.run {
                // Builds the flow steps from the session configuration
                if (stepResolver.steps.isEmpty()) {
                    // return@generate leaves this block without assigning steps, so on those paths
                    // steps stays empty and the check after the block cancels the flow.
                    stepResolver.run generate@{
                        val list = ArrayList<Step>()
                        if (Teldabex.config.showStartScreen) {
                            list.add(Step.START)
                        }
                        for (sessionStep in sessionConfig.steps) {
                            // Step types are matched by enum ordinal, so the first three declared
                            // types map to terms, registration and the document/face group;
                            // reordering that enum changes the flow.
                            when (sessionStep.type.ordinal) {
                                0 -> list.add(Step.TERMS)
                                1 -> list.add(Step.REGISTRATION)
                                2 -> {
                                    val document = sessionConfig.configuration?.document
                                    if (document != null && document.enabled) {
                                        val types = sessionConfig.configuration?.document?.types ?: emptyList()
                                        // With more than one document type the user picks one.
                                        // With exactly one it is preselected, and with none
                                        // documentType becomes DocumentType.Unknown. For example,
                                        // a single configured type adds no SELECT_DOCUMENT step
                                        // and stores that type.
                                        if (types.size > 1) {
                                            list.add(Step.SELECT_DOCUMENT)
                                        } else {
                                            sessionConfig.documentType =
                                                sessionConfig.configuration?.document?.types?.firstOrNull()?.type
                                                    ?: DocumentType.Unknown
                                        }
                                        // Front and back are detected across all configured types:
                                        // any type with Front, FrontCover or DataPage sets
                                        // hasFront, and any with Back sets hasBack, so at most one
                                        // instruction step of each kind is added.
                                        var hasFront = false
                                        var hasBack = false
                                        for (item in sessionConfig.configuration?.document?.types ?: emptyList()) {
                                            if (item.parts.contains(DocumentPart.Front) ||
                                                item.parts.contains(DocumentPart.FrontCover) ||
                                                item.parts.contains(DocumentPart.DataPage)
                                            ) {
                                                hasFront = true
                                            }
                                            if (item.parts.contains(DocumentPart.Back)) {
                                                hasBack = true
                                            }
                                        }
                                        // Document instruction steps are added only when nfcScan
                                        // is NFCScan.No; any other setting skips both of them.
                                        if (hasFront && Teldabex.config.nfcScan == NFCScan.No) {
                                            list.add(Step.CAPTURE_DOCUMENT_FRONT_INSTRUCTIONS)
                                        }
                                        if (hasBack && Teldabex.config.nfcScan == NFCScan.No) {
                                            list.add(Step.CAPTURE_DOCUMENT_BACK_INSTRUCTIONS)
                                        }
                                    }
                                    // Face capture adds an instruction step followed by the
                                    // capture step, and this happens even when the document part
                                    // is disabled.
                                    if (sessionConfig.configuration?.face?.enabled == true) {
                                        list.add(Step.CAPTURE_FACE_INSTRUCTIONS)
                                        list.add(Step.TAKE_FACE)
                                    }
                                    if (sessionConfig.proofOfAddress) {
                                        list.add(Step.SELECT_POA_METHOD)
                                    }
                                    if (Teldabex.config.showSelfieWithDocumentScreen) {
                                        list.add(Step.CAPTURE_SELFIE_WITH_DOCUMENT_INSTRUCTIONS)
                                    }
                                }
                                // Unknown step type: the flow stays empty
                                else -> return@generate
                            }
                        }
                        // COMPARE follows the session steps whenever there is at least one, even
                        // if each of them added nothing because of its configuration.
                        if (sessionConfig.steps.isNotEmpty()) {
                            list.add(Step.COMPARE)
                        }
                        // Face authentication adds its own CAPTURE_FACE_INSTRUCTIONS, so the list
                        // can hold that step twice when face capture is also enabled.
                        if (sessionConfig.faceAuth != null) {
                            list.add(Step.CAPTURE_FACE_INSTRUCTIONS)
                            list.add(Step.FACE_AUTH)
                        }
                        // A list with fewer than two entries is discarded. A start screen alone
                        // with no session steps gives [START], size 1, so steps becomes empty and
                        // the flow is cancelled. No start screen and one terms step gives [TERMS,
                        // COMPARE], size 2, which is kept.
                        if (list.size < 2) {
                            steps = ArrayList()
                            return@generate
                        }
                        // The trailing steps are added after the size check, so they cannot make a
                        // too-short list pass; FINISH is the last entry of every kept list.
                        if (sessionConfig.configuration?.waitingPage?.enabled == true) {
                            list.add(Step.IDENTIFICATION_WAITING_PAGE)
                        }
                        if (Teldabex.config.showSuccess) {
                            list.add(Step.SUCCESS)
                        }
                        list.add(Step.FINISH)
                        steps = list
                        Logger.log("Generated steps $steps")
                    }
                }
                // This also covers an unknown step type, which leaves steps empty through
                // return@generate.
                if (stepResolver.steps.isEmpty()) {
                    cancel.setValueOnMain(TeldabexError.BAD_SERVER_RESPONSE)
                }
            }
        }
        // Observers are registered on every creation, fresh or restored, and each step value is
        // rendered by showStep.
        viewModel.value.step.observeData(::showStep)
        viewModel.value.cancel.observeData {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            // The caller reads the TeldabexError from the "teldabex.key.error" extra of a
            // RESULT_CANCELED result.
            val data = Intent().apply { putExtra(TELDABEX_KEY_ERROR, it) }
            setResult(Activity.RESULT_CANCELED, data)
            finish()
        }
        // Success ends with RESULT_OK and no extras.
        viewModel.value.success.observeData {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            setResult(Activity.RESULT_OK)
            finish()
        }
        viewModel.value.showError.observeData(::showError)
        viewModel.value.hideError.observeData {
            ErrorViewHelper.hide(
                viewCache.findView(R.id.errorTopLayout),
                viewCache.findView(R.id.errorBottomLayout),
                viewCache.findView(R.id.errorOverlay)
            )
        }
        // Restart is also RESULT_CANCELED. It is told apart from a plain cancel by the
        // "teldabex.key.restart" extra and by the missing error extra.
        viewModel.value.restart.observeData {
            val data = Intent().apply { putExtra(TELDABEX_KEY_RESTART, true) }
            setResult(Activity.RESULT_CANCELED, data)
            finish()
        }
        // Abort ends with RESULT_CANCELED and no extras, which sets it apart from cancel (error
        // extra) and restart (restart extra).
        viewModel.value.abort.observeData {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
        // An interruption replaces the current screen with InterruptedFragment without touching
        // the resolver.
        viewModel.value.interrupted.observeData {
            showFragment(InterruptedFragment())
        }

        viewModel.value.run {
            // Try again emits the retry event before hiding the panel, so the error view is closed
            // after the retry has been signalled.
            viewCache.findView<View>(R.id.errorTryAgainButton)?.setOnClick {
                retry.triggerEvent()
                hideError.triggerEvent()
            }
            // Continue anyway moves forward: the resolver's next step is shown, and when there is
            // none the flow is cancelled with NO_AVAILABLE_DOCUMENT_TYPES.
            viewCache.findView<View>(R.id.errorContinueAnywayButton)?.setOnClick {
                hideError.triggerEvent()
                val next = stepResolver.next()
                Logger.log("Step from: ${Step.TAKE_FACE.order} to ${next?.order}")
                next?.let(step::setValueOnMain)
                    ?: cancel.setValueOnMain(TeldabexError.NO_AVAILABLE_DOCUMENT_TYPES)
            }
        }

         // A launch with IS_RESTART set jumps straight to document selection, once: a recreation
         // keeps the step reached since. If SELECT_DOCUMENT is not in the list, indexOf stores -1
         // as the index.
         intent?.extras?.let {
            val isRestart = it.getBoolean(TELDABEX_RESTART_KEY)
            if (isRestart && savedInstanceState == null) {
                // The index is set before the step is emitted, so the resolver's later moves start
                // from SELECT_DOCUMENT.
                val index = viewModel.value.stepResolver.steps.indexOf(Step.SELECT_DOCUMENT)
                viewModel.value.stepResolver.index = index
                viewModel.value.step.setValueOnMain(Step.SELECT_DOCUMENT)
            }
        }

        // The logs picker is wired only in the "com.teldabex.sdk.test" package and hidden everywhere
        // else.
        if (applicationContext.packageName == "com.teldabex.sdk.test") {
            viewCache.findView<View>(R.id.logsPicker)?.setOnClick {
                val bottomSheetFragment = LogsBottomSheet()
                bottomSheetFragment.show(
                    supportFragmentManager,
                    "bottom_sheet_tag"
                )
            }
        } else {
            setViewVisibility(R.id.logsPicker, false)
        }

        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /**
     * A new intent is only logged; it does not replace the launch intent, so the IS_RESTART
     * handling in onCreate does not run for it.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        Logger.log("New Intent")
        val currentFragment = supportFragmentManager.fragments.lastOrNull()
        if (currentFragment is BaseFragment) {
        }
    }

    override fun onStop() {
        super.onStop()
        // Forwards the stop to the view model.
        viewModel.value.onStop()
    }

    /**
     * super is not called, so the system back action does not finish the activity by itself; the
     * view model's goBack decides where back leads.
     */
    override fun onBackPressed() {
        viewModel.value.goBack()
    }

    /**
     * Reapplies the locale and shows the start screen again, so that screen is rebuilt with
     * strings in the new language; the resolver index is not changed here.
     */
    override fun setLanguage(language: Language) {
        localeHelper.value.setAppLocale(baseContext, language)
        showStep(Step.START)
    }

    /**
     * Maps a step to its screen by replacing the container fragment; FINISH instead closes the
     * activity with RESULT_OK. In every case the progress bar is then updated from the step's
     * order.
     */
    fun showStep(step: Step) {
        if (step == Step.SELECT_DOCUMENT) {
            sessionHolder.value
        }

        when (step) {
            Step.INITIALIZE -> showFragment(InitializeFragment())
            // The start screen comes from the configured provider, and its callback reports START
            // as completed to the view model.
            Step.START -> showFragment(Teldabex.config.startScreenProvider.get {
                viewModel.value.onStepCompleted(Step.START)
            })
            Step.FORCE_START -> {
                showFragment(Teldabex.config.startScreenProvider.get {
                    viewModel.value.onStepCompleted(Step.START)
                }) // Same as the normal start.
            }
            Step.TERMS -> showFragment(TermsFragment())
            Step.REGISTRATION -> showFragment(RegistrationFragment())
            // Only Active and Passive liveness show a screen; any other setting leaves the current
            // fragment in place.
            Step.TAKE_FACE -> when (Teldabex.config.livenessCheck) {
                LivenessCheck.Active -> showFragment(
                    LivenessFragment().apply {
                        arguments = Bundle().apply { putSerializable("teldabex.key.mode", LivenessMode.Active) }
                    }
                )
                LivenessCheck.Passive -> showFragment(PassiveLivenessFragment())
                else -> Unit
            }
            Step.SELECT_DOCUMENT -> {
                showFragment(SelectDocumentFragment())
            }
            Step.CAPTURE_DOCUMENT_FRONT_INSTRUCTIONS -> {
                // Front instructions and capture use CaptureState.Captured and back uses Idle.
                // Face instructions and the selfie with document use Face, and proof of address
                // uses Poa.
                showFragment(CaptureInstructionsFragment.newInstance(CaptureState.Captured))
            }

            Step.TAKE_DOCUMENT_FRONT -> showFragment(
                CaptureFragment.newInstance(CaptureState.Captured)
            )

            Step.CAPTURE_DOCUMENT_BACK_INSTRUCTIONS -> {
                showFragment(CaptureInstructionsFragment.newInstance(CaptureState.Idle))
            }

            Step.TAKE_DOCUMENT_BACK -> showFragment(
                CaptureFragment.newInstance(CaptureState.Idle)
            )
            Step.CAPTURE_FACE_INSTRUCTIONS -> {
                showFragment(CaptureInstructionsFragment.newInstance(CaptureState.Face))
            }
            Step.CAPTURE_SELFIE_WITH_DOCUMENT_INSTRUCTIONS -> {
                showFragment(CaptureSelfieInstructionsFragment())
            }

            Step.TAKE_SELFIE_WITH_DOCUMENT -> showFragment(
                CaptureFragment.newInstance(CaptureState.Face)
            )

            Step.SELECT_POA_METHOD -> showFragment(SelectPoaMethodFragment())
            Step.UPLOAD_POA -> showFragment(UploadPoaFragment())
            Step.CAPTURE_POA_INSTRUCTIONS -> {
                showFragment(CaptureInstructionsFragment.newInstance(CaptureState.Poa))
            }
            Step.CAPTURE_POA -> showFragment(CaptureFragment.newInstance(CaptureState.Poa))
            Step.COMPARE -> showFragment(CompareFragment())
            Step.WAITING -> showFragment(WaitingFragment())
            // The success screen provider reports SUCCESS as completed through its callback.
            Step.SUCCESS -> showFragment(Teldabex.config.successScreenProvider.get {
                viewModel.value.onStepCompleted(Step.SUCCESS)
            })
            Step.FACE_AUTH ->
                showFragment(LivenessFragment().apply {
                    arguments = Bundle().apply { putSerializable("teldabex.key.mode", LivenessMode.FaceAuth) }
                })
            Step.TOO_MANY_ATTEMPTS ->
                showFragment(TooManyAttemptsFragment())
            // FINISH shows no fragment; it ends the activity with RESULT_OK, the same result as
            // the success event.
            Step.FINISH -> {
                window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                setResult(Activity.RESULT_OK)
                finish()
            }

            Step.IDENTIFICATION_WAITING_PAGE -> showFragment(
                IdentificationWaitingFragment()
            )
            Step.IDENTIFICATION_WAITING_PAGE_RESULT -> {
                // The result is read and cleared under the holder's lock so it is consumed once. A
                // missing result shows SomethingWentWrong, and Pending (approved) maps to a null status.
                val result = synchronized(resultStore.value) {
                    val result = resultStore.value.result
                    resultStore.value.result = null
                    result
                }
                val status = when(result) {
                    is IdentificationResult.Status.Pending -> null
                    is IdentificationResult.Status.Rejected -> result.reason
                    null -> RejectedStatus.SomethingWentWrong
                }

                // ResultFragment receives the status under "key.status": null for an approved
                // result, a rejection reason otherwise.
                showFragment(ResultFragment().apply {
                    arguments = Bundle().apply { putSerializable("key.status", status) }
                })
            }

            // Face auth success reuses ResultFragment with a null status, the same as an approved
            // identification.
            Step.FACE_AUTH_SUCCESS -> {
                showFragment(ResultFragment().apply {
                    arguments = Bundle().apply { putSerializable("key.status", null) }
                })
            }
        }
        (viewCache.findView(R.id.teldabexProgress) as ProgressBar?)?.run {
            // Progress is the step's order divided by the number of Step values minus one, times
            // 100, truncated to an int, and FINISH is pinned at 100. For example, with 21 values,
            // order 5 gives 5 / 20 * 100 = 25.
            progress = if (step == Step.FINISH) 100 else {
                ((step.order / (Step.values().size - 1).toFloat()) * 100).toInt()
            }
            // The bar is hidden for any step whose order is below that of TERMS.
            visibility = if (step.order < Step.TERMS.order) View.GONE else View.VISIBLE
        }
    }

    /**
     * Fills the shared error panel and shows it, resetting the button labels each time. Continue
     * anyway is visible only when error.canContinue is true, because its click handler skips to
     * the next step.
     */
    override fun showError(error: ErrorConfig) {
        (viewCache.findView(R.id.errorTitleTextView) as TextView?)?.text = error.message.title
        (viewCache.findView(R.id.errorDescriptionTextView) as TextView?)?.text = error.message.description
        (viewCache.findView(R.id.errorTryAgainButton) as Button?)?.setText(R.string.teldabex_try_again)
        (viewCache.findView(R.id.errorContinueAnywayButton) as Button?)?.setText(R.string.teldabex_continue_anyway)

        setViewVisibility(R.id.errorContinueAnywayButton, error.canContinue)
        ErrorViewHelper.show(
            viewCache.findView(R.id.errorTopLayout),
            viewCache.findView(R.id.errorBottomLayout),
            viewCache.findView(R.id.errorOverlay)
        )
    }

    /**
     * Replaces whatever fragment is in R.id.container. commit() runs asynchronously and, by
     * FragmentManager rules, throws if called after the activity state has been saved.
     */
    fun showFragment(fragment: Fragment) {
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.container, fragment)
            .commit()
    }

    companion object {
        /**
         * The result extras "teldabex.key.error" and "teldabex.key.restart" differ from the incoming
         * launch extra "IS_RESTART".
         */
        private const val TELDABEX_KEY_ERROR = "teldabex.key.error"
        private const val TELDABEX_KEY_RESTART = "teldabex.key.restart"
        private const val TELDABEX_RESTART_KEY = "IS_RESTART"
    }
}
