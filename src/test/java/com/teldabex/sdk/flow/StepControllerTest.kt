/*
 * Tests StepController on its own, with a real StepResolver and CompleteSessionUseCase that share
 * one SessionConfig, and a BackEndApi proxy that only records method names. Each case uses at to
 * set the resolver's list and index and to show a step. It then checks the shown step and the
 * cancel, restart, abort and showError values after onStepCompleted, goBack or handleFailure.
 */
package com.teldabex.sdk.flow

import com.teldabex.sdk.Teldabex
import com.teldabex.sdk.TeldabexConfig
import com.teldabex.sdk.TeldabexError
import com.teldabex.sdk.di.BackEndApi
import com.teldabex.sdk.enums.NFCScan
import com.teldabex.sdk.liveness.LivenessError
import com.teldabex.sdk.session.CompleteSessionUseCase
import com.teldabex.sdk.session.SessionConfig
import com.teldabex.sdk.ui.main.Step
import com.teldabex.sdk.ui.main.Step.*
import com.teldabex.sdk.usecase.document.DocumentType
import com.teldabex.sdk.verification.KnownDocuments
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StepControllerTest {
    private val calls = mutableListOf<String>()
    // Records which backend calls CompleteSessionUseCase makes.
    private val api = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(BackEndApi::class.java)) { _, method, _ ->
        calls += method.name
        // Every call returns Unit, whatever the method declares.
        Unit
    } as BackEndApi
    private val session = SessionConfig()
    /**
     * All three share session, so the documentType and faceAuth set in a test reach both the
     * controller and the use case.
     */
    private val controller = StepController(session, StepResolver(session), CompleteSessionUseCase(api, session))

    /**
     * index defaults to the step's position in the list; for example, at(SELECT_DOCUMENT, *list)
     * sets it to 2.
     */
    private fun at(step: Step, vararg steps: Step, index: Int = steps.indexOf(step)) = controller.apply {
        stepResolver.steps = arrayListOf(*steps)
        stepResolver.index = index
        navigateTo(step)
    }

    private val current get() = controller.getStep().value

    @Test
    fun onStepCompletedAdvancesOnlyFromTheShownStepAndSkipsBackForPassports() {
        Teldabex.init(TeldabexConfig.Builder().nfcScan(NFCScan.No).build())
        val list = arrayOf(START, TERMS, SELECT_DOCUMENT, CAPTURE_DOCUMENT_FRONT_INSTRUCTIONS, CAPTURE_DOCUMENT_BACK_INSTRUCTIONS, COMPARE, FINISH)
        // Index -1 makes the first completion land on list[0], which is START.
        at(INITIALIZE, *list, index = -1).onStepCompleted(INITIALIZE)
        assertEquals(START, current)
        controller.onStepCompleted(TERMS) // not the shown step: dropped
        assertEquals(START, current)
        controller.onStepCompleted(START)
        assertEquals(TERMS, current)

        session.documentType = DocumentType.Passport
        // For a passport, TAKE_DOCUMENT_FRONT follows its instructions even though it is not in
        // the list, and completing it skips the back instructions and goes to COMPARE.
        at(SELECT_DOCUMENT, *list).onStepCompleted(SELECT_DOCUMENT)
        assertEquals(CAPTURE_DOCUMENT_FRONT_INSTRUCTIONS, current)
        controller.onStepCompleted(CAPTURE_DOCUMENT_FRONT_INSTRUCTIONS)
        assertEquals(TAKE_DOCUMENT_FRONT, current)
        controller.onStepCompleted(TAKE_DOCUMENT_FRONT)
        assertEquals(COMPARE, current)
    }

    @Test
    fun onStepCompletedSpecialSteps() {
        Teldabex.init(TeldabexConfig.Builder().nfcScan(NFCScan.Optional).build())
        session.documentType = DocumentType.IdCard
        at(SELECT_DOCUMENT, SELECT_DOCUMENT, COMPARE).onStepCompleted(SELECT_DOCUMENT)
        assertEquals(CAPTURE_DOCUMENT_FRONT_INSTRUCTIONS, current) // NFC ID card: no resolver entry used
        // The index stays 0, so the next list step, COMPARE, is still ahead.
        assertEquals(0, controller.stepResolver.index)

        session.faceAuth = "face-auth-1"
        at(FACE_AUTH, FACE_AUTH, FINISH).onStepCompleted(FACE_AUTH)
        assertEquals(FACE_AUTH_SUCCESS, current)
        // Completing FACE_AUTH makes one completeFaceAuth call and shows FACE_AUTH_SUCCESS rather
        // than the list's FINISH.
        assertEquals(listOf("completeFaceAuth"), calls)
    }

    @Test
    fun goBackReturnsCapturesToTheirInstructionsAndWalksOrCancelsTheList() {
        mapOf(
            TAKE_DOCUMENT_FRONT to CAPTURE_DOCUMENT_FRONT_INSTRUCTIONS, TAKE_DOCUMENT_BACK to CAPTURE_DOCUMENT_BACK_INSTRUCTIONS,
            TAKE_FACE to CAPTURE_FACE_INSTRUCTIONS, TAKE_SELFIE_WITH_DOCUMENT to CAPTURE_SELFIE_WITH_DOCUMENT_INSTRUCTIONS,
            CAPTURE_POA to CAPTURE_POA_INSTRUCTIONS, CAPTURE_POA_INSTRUCTIONS to SELECT_POA_METHOD, UPLOAD_POA to SELECT_POA_METHOD
        ).forEach { (from, to) ->
            at(from, START, SELECT_POA_METHOD, COMPARE, index = 1).goBack()
            assertEquals(to, current)
        }
        val list = arrayOf(START, TERMS, REGISTRATION, COMPARE, SUCCESS, FINISH)
        // Other screens step back to the previous list entry, COMPARE to REGISTRATION and TERMS to
        // START; SUCCESS does not move and cancels nothing.
        at(COMPARE, *list).goBack()
        assertEquals(REGISTRATION, current)
        at(TERMS, *list).goBack()
        assertEquals(START, current)
        at(SUCCESS, *list).goBack()
        assertEquals(SUCCESS, current)
        assertNull(controller.cancel.value)
        at(REGISTRATION, *list).goBack() // TERMS lies before a later screen: cancels
        assertEquals(TeldabexError.CANCELED, controller.cancel.value)
    }

    @Test
    fun handleFailureRoutesEachFailure() {
        val list = arrayOf(START, SELECT_DOCUMENT, COMPARE, FINISH)
        at(COMPARE, *list).handleFailure(Failure.LiveCheckFailure(LivenessError.Unknown))
        // A liveness failure of kind Unknown leaves the flow on COMPARE.
        assertEquals(COMPARE, current)
        controller.handleFailure(Failure.WaitingFailure(com.teldabex.sdk.waiting.WaitingError.Timeout))
        assertEquals(FORCE_START, current)
        controller.handleFailure(Failure.IdentificationFailure(tryAgain = true))
        // A rejection that allows another try signals restart.
        assertEquals(Unit, controller.restart.value)

        val face = KnownDocuments.find("Face")
        at(COMPARE, *list).handleFailure(Failure.VerificationFailure(listOf(KnownDocuments.find("IdCard"), face)))
        // Face is a known item, so the flow restarts and Face's error is the one shown, even
        // though IdCard comes first in the list.
        assertEquals(FORCE_START, current)
        assertEquals(face, controller.showError.value?.message)

        at(COMPARE, *list).handleFailure(Failure.Empty)
        // Empty completes the session once on the backend, signals abort and shows
        // SELECT_DOCUMENT.
        assertEquals(listOf("complete"), calls)
        assertEquals(Unit, controller.abort.value)
        assertEquals(SELECT_DOCUMENT, current)

        controller.handleFailure(Failure.LiveCheckFailure(LivenessError.Cancelled))
        // A cancelled liveness check cancels the whole flow.
        assertEquals(TeldabexError.CANCELED, controller.cancel.value)
    }
}
