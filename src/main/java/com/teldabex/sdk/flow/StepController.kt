/*
 * Drives which screen of a verification flow is shown. The current Step sits in an observable
 * store, and cancel, abort, restart and interrupted are one-shot event stores that the host
 * observes. Forward moves go through onStepCompleted, back presses through goBack, and errors
 * through handleFailure. All three read and move StepResolver's index, so the index has to stay in
 * line with the shown step. Each write goes through LiveDataUtils.setValueOnMain or triggerEvent,
 * so the callers here may run off the main thread.
 */
package com.teldabex.sdk.flow

import androidx.lifecycle.LiveData
import com.teldabex.sdk.Teldabex
import com.teldabex.sdk.TeldabexError
import com.teldabex.sdk.base.BaseViewModel
import com.teldabex.sdk.base.CompletedStoreFactory
import com.teldabex.sdk.base.DocumentsStoreFactory
import com.teldabex.sdk.base.LiveDataUtils
import com.teldabex.sdk.base.ObservableValue
import com.teldabex.sdk.enums.NFCScan
import com.teldabex.sdk.liveness.LivenessError
import com.teldabex.sdk.logging.AnalyticsEvent
import com.teldabex.sdk.logging.Logger
import com.teldabex.sdk.session.CompleteSessionUseCase
import com.teldabex.sdk.session.SessionConfig
import com.teldabex.sdk.ui.main.Step
import com.teldabex.sdk.usecase.document.DocumentType
import com.teldabex.sdk.verification.KnownDocuments

/**
 * Owns the flow's navigation state. The resolver's list and index are shared with whoever fills
 * the resolver.
 */
internal class StepController(
    internal val sessionConfig: SessionConfig,
    internal val stepResolver: StepResolver,
    private val completeSessionUseCase: CompleteSessionUseCase
) : BaseViewModel() {
    /**
     * The current screen starts at INITIALIZE. Its value.order is compared with completed steps to
     * drop stale callbacks.
     */
    internal val step = DocumentsStoreFactory.create(Step.INITIALIZE)
    /**
     * Carries the reason the flow ended, either TeldabexError.CANCELED or TOO_MANY_ATTEMPTS in
     * this class.
     */
    internal val cancel = CompletedStoreFactory.create<TeldabexError>()
    internal val success = CompletedStoreFactory.create<Unit>()
    internal val retry = CompletedStoreFactory.create<Unit>()
    internal val restart = CompletedStoreFactory.create<Unit>()
    internal val abort = CompletedStoreFactory.create<Unit>()
    /**
     * Fired only by onStop, when a capture screen is left.
     */
    internal val interrupted = CompletedStoreFactory.create<Unit>()

    /**
     * The getters hand out the stores under read-only types. The methods below write through these
     * getters, not through the fields.
     */
    fun getStep(): ObservableValue<Step> = step
    fun getCancel(): LiveData<TeldabexError> = cancel
    fun getRetry(): LiveData<Unit> = retry
    fun getRestart(): LiveData<Unit> = restart
    fun getAbort(): LiveData<Unit> = abort

    /**
     * Sets the screen directly and leaves stepResolver.index alone. A later generic completion
     * therefore continues from the resolver's own position, not from this step.
     */
    internal fun navigateTo(step: Step) {
        Logger.log("Step next from: ${getStep().value.order} to ${step.order}")
        LiveDataUtils.setValueOnMain(getStep(), step)
    }

    /**
     * Fixed pairs such as instructions to capture screen set the step without moving the resolver.
     * Only the generic paths call stepResolver.next().
     */
    internal fun onStepCompleted(currentStep: Step) {
        when (currentStep) {
            Step.SELECT_DOCUMENT -> {
                // An ID card with NFC scanning enabled jumps straight to the front-capture
                // instructions, bypassing the resolver, so its index stays on SELECT_DOCUMENT.
                if (sessionConfig.documentType == DocumentType.IdCard && Teldabex.config.nfcScan != NFCScan.No) {
                    LiveDataUtils.setValueOnMain(getStep(), Step.CAPTURE_DOCUMENT_FRONT_INSTRUCTIONS)
                } else if (currentStep.order == getStep().value.order) {
                    var nextStep = stepResolver.next()
                    // Passports have no back side, so the back instructions are skipped by
                    // advancing twice. With [SELECT_DOCUMENT, CAPTURE_DOCUMENT_BACK_INSTRUCTIONS,
                    // X] at index 0, the first next() gives index 1 and the second gives X at
                    // index 2.
                    if (sessionConfig.documentType == DocumentType.Passport && nextStep == Step.CAPTURE_DOCUMENT_BACK_INSTRUCTIONS) {
                        nextStep = stepResolver.next()
                    }
                    Logger.log("Step from: ${currentStep.order} to ${nextStep?.order}")
                    // next() returns null past the end of the list, and that null is passed on as
                    // the new step.
                    LiveDataUtils.setValueOnMain(getStep(), nextStep)
                } else {
                    Logger.log("Step mismatch: ${currentStep.order} | ${getStep().value.order} ")
                }
            }
            Step.CAPTURE_SELFIE_WITH_DOCUMENT_INSTRUCTIONS -> {
                LiveDataUtils.setValueOnMain(getStep(), Step.TAKE_SELFIE_WITH_DOCUMENT)
            }
            Step.CAPTURE_DOCUMENT_BACK_INSTRUCTIONS -> {
                LiveDataUtils.setValueOnMain(getStep(), Step.TAKE_DOCUMENT_BACK)
            }
            Step.CAPTURE_DOCUMENT_FRONT_INSTRUCTIONS -> {
                LiveDataUtils.setValueOnMain(getStep(), Step.TAKE_DOCUMENT_FRONT)
            }
            Step.TOO_MANY_ATTEMPTS -> {
                // complete() runs in a coroutine, and the cancel event is posted right away
                // without waiting for it.
                launchSafely {
                    completeSessionUseCase.complete()
                }
                LiveDataUtils.setValueOnMain(getCancel(), TeldabexError.TOO_MANY_ATTEMPTS)
            }
            Step.CAPTURE_POA_INSTRUCTIONS -> {
                LiveDataUtils.setValueOnMain(getStep(), Step.CAPTURE_POA)
            }
            // The success screen is shown at once, before completeFaceAuth() has finished.
            Step.FACE_AUTH -> {
                launchSafely {
                    completeSessionUseCase.completeFaceAuth()
                }
                LiveDataUtils.setValueOnMain(getStep(), Step.FACE_AUTH_SUCCESS)
            }
            // The waiting page leads to its result page and then to FINISH, without consulting the
            // resolver.
            Step.IDENTIFICATION_WAITING_PAGE -> {
                LiveDataUtils.setValueOnMain(getStep(), Step.IDENTIFICATION_WAITING_PAGE_RESULT)
            }
            Step.IDENTIFICATION_WAITING_PAGE_RESULT -> {
                LiveDataUtils.setValueOnMain(getStep(), Step.FINISH)
            }
            else -> {
                if (currentStep.order == getStep().value.order) {
                    var nextStep = stepResolver.next()
                    if (sessionConfig.documentType == DocumentType.Passport && nextStep == Step.CAPTURE_DOCUMENT_BACK_INSTRUCTIONS) {
                        nextStep = stepResolver.next()
                    }
                    Logger.log("Step from: ${currentStep.order} to ${nextStep?.order}")
                    LiveDataUtils.setValueOnMain(getStep(), nextStep)
                } else {
                    Logger.log("Step mismatch: ${currentStep.order} | ${getStep().value.order} ")
                }
            }
        }
    }

    /**
     * Screens with a fixed parent are handled first. Everything else is decided by the resolver
     * entry just before the current index.
     */
    internal fun goBack() {
        // At index 0 there is no earlier entry, so the current one is used as stepBack. The index
        // must not be -1 here, because steps[-1] would be read.
        val stepBack = if (stepResolver.index < 1) {
            stepResolver.steps[stepResolver.index]
        } else {
            stepResolver.steps[stepResolver.index - 1]
        }
        val stepApart = if (stepResolver.index >= 1) {
            stepResolver.steps[stepResolver.index]
        } else {
            null
        }
        // Capture and upload screens return to their instruction or method screens, which mirrors
        // the direct jumps in onStepCompleted.
        when (getStep().value) {
            Step.UPLOAD_POA -> {
                LiveDataUtils.setValueOnMain(getStep(), Step.SELECT_POA_METHOD)
            }
            Step.CAPTURE_POA -> {
                LiveDataUtils.setValueOnMain(getStep(), Step.CAPTURE_POA_INSTRUCTIONS)
            }
            Step.CAPTURE_POA_INSTRUCTIONS -> {
                LiveDataUtils.setValueOnMain(getStep(), Step.SELECT_POA_METHOD)
            }
            Step.TAKE_FACE -> {
                LiveDataUtils.setValueOnMain(getStep(), Step.CAPTURE_FACE_INSTRUCTIONS)
            }
            Step.TAKE_SELFIE_WITH_DOCUMENT -> {
                LiveDataUtils.setValueOnMain(getStep(), Step.CAPTURE_SELFIE_WITH_DOCUMENT_INSTRUCTIONS)
            }
            Step.TAKE_DOCUMENT_FRONT -> {
                LiveDataUtils.setValueOnMain(getStep(), Step.CAPTURE_DOCUMENT_FRONT_INSTRUCTIONS)
            }
            Step.TAKE_DOCUMENT_BACK -> {
                LiveDataUtils.setValueOnMain(getStep(), Step.CAPTURE_DOCUMENT_BACK_INSTRUCTIONS)
            }
            else -> {
                when (stepBack) {
                    // Returning to document selection moves the resolver back one entry.
                    Step.SELECT_DOCUMENT -> {
                        LiveDataUtils.setValueOnMain(getStep(), stepResolver.previous())
                    }
                    Step.START, Step.TERMS -> {
                        // Near the start, only screens with order below 2 step back. For example,
                        // order 1 goes to previous(), while order 3 cancels the whole flow.
                        if (getStep().value.order < 2) {
                            LiveDataUtils.setValueOnMain(getStep(), stepResolver.previous())
                        } else {
                            LiveDataUtils.setValueOnMain(getCancel(), TeldabexError.CANCELED)
                        }
                    }
                    else -> {
                        // Waiting pages and FACE_AUTH cancel instead of stepping back, and SUCCESS
                        // ignores the press.
                        when (getStep().value) {
                            Step.SUCCESS -> {
                                // No way back from the success screen
                            }
                            Step.IDENTIFICATION_WAITING_PAGE -> {
                                LiveDataUtils.setValueOnMain(getCancel(), TeldabexError.CANCELED)
                            }
                            Step.IDENTIFICATION_WAITING_PAGE_RESULT -> {
                                LiveDataUtils.setValueOnMain(getCancel(), TeldabexError.CANCELED)
                            }
                            Step.FACE_AUTH -> {
                                LiveDataUtils.setValueOnMain(getCancel(), TeldabexError.CANCELED)
                            }
                            else -> {
                                // Nothing lies before index 0, so back there cancels the flow.
                                if (stepResolver.index == 0) {
                                    LiveDataUtils.setValueOnMain(getCancel(), TeldabexError.CANCELED)
                                } else {
                                    LiveDataUtils.setValueOnMain(getStep(), stepResolver.previous())
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Called when the host activity stops. Leaving the app while a camera capture is shown
     * interrupts it; the interrupted screen then leads back to the capture's instructions.
     */
    internal fun onStop() {
        when (getStep().value) {
            // Only these four capture screens count. Their instruction screens and all other steps
            // ignore onStop.
            Step.TAKE_DOCUMENT_FRONT, Step.TAKE_DOCUMENT_BACK, Step.TAKE_SELFIE_WITH_DOCUMENT, Step.CAPTURE_POA ->
                LiveDataUtils.triggerEvent(interrupted)
            else -> Unit
        }
    }

    /**
     * Most branches return early. A liveness failure of another kind and a verification failure
     * fall through to the end.
     */
    internal fun handleFailure(failure: Failure) {
        when (failure) {
            is Failure.Empty -> {
                // Inside the coroutine, the abort event and goBack run only after complete()
                // returns, in that order.
                launchSafely {
                    completeSessionUseCase.complete()
                    LiveDataUtils.triggerEvent(getAbort())
                    goBack()
                }
                return
            }
            is Failure.IdentificationFailure -> {
                Logger.log("Identification failed confirmed")
                // An identification failure restarts when tryAgain is true and cancels otherwise.
                if (failure.tryAgain) {
                    LiveDataUtils.triggerEvent(getRestart())
                } else {
                    LiveDataUtils.setValueOnMain(getCancel(), TeldabexError.CANCELED)
                }
                return
            }
            is Failure.RecordUploadFailure -> {
                Logger.log(failure.cause, "Record upload failed")
                LiveDataUtils.triggerEvent(getRestart())
                return
            }
            is Failure.WaitingFailure -> {
                Logger.log("Waiting failed")
                // Forces the start screen without resetting the resolver index.
                LiveDataUtils.setValueOnMain(getStep(), Step.FORCE_START)
                return
            }
            is Failure.LiveCheckFailure -> {
                when (failure.error) {
                    is LivenessError.Cancelled -> {
                        LiveDataUtils.setValueOnMain(getCancel(), TeldabexError.CANCELED)
                        return
                    }
                    is LivenessError.TooManyAttempts -> {
                        // Showing TOO_MANY_ATTEMPTS leads on, once that screen completes, to
                        // session completion and a TOO_MANY_ATTEMPTS cancel in onStepCompleted.
                        LiveDataUtils.setValueOnMain(getStep(), Step.TOO_MANY_ATTEMPTS)
                        return
                    }
                    else -> {
                        // Other liveness errors only log here and change no step.
                        Logger.log(AnalyticsEvent.LivenessCheckFailed)
                        Logger.log("Liveness check failed, restarting")
                    }
                }
            }
            is Failure.VerificationFailure -> {
                // Prefers the first error listed in KnownDocuments and otherwise takes the first
                // error. For [A, B] with only B known, B is chosen. With neither known, A is
                // chosen. An empty list gives null.
                val error = failure.errors.firstOrNull {
                    KnownDocuments.documents.contains(it)
                } ?: failure.errors.firstOrNull()
                // The resolver index moves to the screen returned to, so the flow continues from
                // there (START's index is -1 when the list has no start screen).
                if (error != null) {
                    // An error outside KnownDocuments sends the user back to choose a document,
                    // while a known one restarts from the beginning.
                    if (!KnownDocuments.documents.contains(error)) {
                        Logger.log("Verification failed, selecting document")
                        // indexOf gives -1 when SELECT_DOCUMENT is not in the list.
                        stepResolver.index = stepResolver.steps.indexOf(Step.SELECT_DOCUMENT)
                        LiveDataUtils.setValueOnMain(getStep(), Step.SELECT_DOCUMENT)
                    } else {
                        Logger.log("Verification failed, restarting")
                        stepResolver.index = stepResolver.steps.indexOf(Step.START)
                        LiveDataUtils.setValueOnMain(getStep(), Step.FORCE_START)
                    }
                } else {
                    Logger.log("Verification failed, restarting")
                    stepResolver.index = stepResolver.steps.indexOf(Step.START)
                    LiveDataUtils.setValueOnMain(getStep(), Step.FORCE_START)
                }

                // The error dialog is posted after the step change and only when an error was
                // found. The false is passed through to ErrorConfig.
                error?.let {
                    LiveDataUtils.setValueOnMain(showError, ErrorConfig(it, false))
                }
            }
        }
    }
}
