/*
 * Walks the SDK's screen flow end to end with HostRun. Each test starts from a setup JSON that
 * setup() builds around a shared keys block, mostly with the selfie-with-document screen off.
 * Tests read the steps StepResolver built, press buttons in MainActivity and check which fragment
 * holds R.id.container. They also check what the BackendStandIn received and which result reached
 * the host after deliverResult. States that follow a backend call are awaited with waitFor,
 * because the answers come from other threads, and plain UI steps only need idle. Several tests
 * call tearDown and start again to try more than one setup.
 */
package com.teldabex.sdk.ui.main

import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.teldabex.sdk.R
import com.teldabex.sdk.TeldabexConfig
import com.teldabex.sdk.attempts.TooManyAttemptsFragment
import com.teldabex.sdk.compare.CompareFragment
import com.teldabex.sdk.enums.Language
import com.teldabex.sdk.errormessage.UnknownError
import com.teldabex.sdk.flow.ErrorConfig
import com.teldabex.sdk.flow.Failure
import com.teldabex.sdk.identificationstate.HostRun
import com.teldabex.sdk.identificationstate.idle
import com.teldabex.sdk.identificationstate.waitFor
import com.teldabex.sdk.interrupted.InterruptedFragment
import com.teldabex.sdk.liveness.LivenessError
import com.teldabex.sdk.pending.WaitingFragment
import com.teldabex.sdk.registration.RegistrationFragment
import com.teldabex.sdk.selectdocument.SelectDocumentFragment
import com.teldabex.sdk.start.StartFragment
import com.teldabex.sdk.success.SuccessFragment
import com.teldabex.sdk.terms.TermsFragment
import com.teldabex.sdk.ui.main.Step.*
import com.teldabex.sdk.usecase.document.DocumentType
import java.io.IOException
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The verification flow run from startIdentification against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class FlowTest {
    private lateinit var run: HostRun

    /**
     * BASIC and TWO_TYPES are pieces of the setup object, not whole JSON; setup() wraps them in
     * braces next to keys.
     */
    private val BASIC = """"steps": ["Consent", "KycIdentification"], "face": false"""
    private val TWO_TYPES = """"documents": [{"type": "IdCard", "parts": ["Front"]}, {"type": "Passport", "parts": ["DataPage"]}]"""

    private fun setup(json: String) = """{$json, "keys": {"key": "k", "appId": "a", "expiryDate": "2030-01-01",
        "deviceKeyIdentifier": "d", "publicFaceScanEncryptionKey": "p"}}"""

    /**
     * The caller's configure runs after showSelfieWithDocumentScreen(false), so it can override
     * that setting.
     */
    private fun start(json: String, configure: TeldabexConfig.Builder.() -> Unit = {}) {
        run = HostRun(setup(json)) { showSelfieWithDocumentScreen(false).apply(configure) }.start()
    }

    private val backend get() = run.backend
    private val results get() = run.results
    private val main get() = run.main
    private fun openMain() = run.nextMain()
    private fun deliverResult() = run.deliverResult()

    @After
    fun tearDown() = run.stop()

    private val flow get() = run.steps
    private val screen get() = run.screen
    private fun view(id: Int): View = main.get().findViewById(id)
    private fun text(id: Int) = (view(id) as TextView).text.toString()
    private fun click(id: Int) = run.click(id)
    private fun string(id: Int) = main.get().getString(id)

    @Test
    fun eachScreenMovesOnInTheBuiltOrderAndTheLastEndsWithSuccess() {
        // Consent adds TERMS and Registration adds REGISTRATION, and with face off and no
        // documents no capture steps appear.
        start(""""steps": ["Consent", "Registration", "KycIdentification"], "face": false""")
        assertEquals(listOf(START, TERMS, REGISTRATION, COMPARE, SUCCESS, FINISH), flow.stepResolver.steps)
        assertTrue(screen is StartFragment)
        click(R.id.teldabexStartButton)
        assertTrue(screen is TermsFragment)
        click(R.id.teldabexTermsAcceptButton)
        assertTrue(screen is RegistrationFragment)
        (view(R.id.teldabexRegistrationName) as EditText).setText("Ann")
        (view(R.id.teldabexRegistrationEmail) as EditText).setText("ann@example.com")
        // The first registration send fails with 500, so the error panel shows.
        backend.failStatus = 500
        click(R.id.teldabexRegistrationButton)
        waitFor { view(R.id.errorTopLayout).takeIf { it.visibility == View.VISIBLE } }
        // Cleared before the retry, so the resend and every later call succeed.
        backend.failStatus = null
        click(R.id.errorTryAgainButton) // sends the form again
        // The compare screen asks the backend, which has everything, so the flow moves on.
        waitFor { screen as? SuccessFragment }
        // single() holds even though the form was sent twice, so the request answered with 500 is
        // not among those received.
        val registration = backend.received("registration").single()
        assertEquals("setup-step-KycIdentification", registration.id) // the identification's id
        // The body is a JSON array of fields, and the one at index 1 holds the email.
        assertEquals("ann@example.com", registration.body!!.asJsonArray[1].asJsonObject["value"].asString)
        click(R.id.teldabexSuccessButton)
        deliverResult()
        assertEquals(listOf("success"), results)
    }

    @Test
    fun languageChoiceIsKeptAndShowsTheStartScreenAgain() {
        start(BASIC)
        val buttons = view(R.id.teldabexLanguages) as LinearLayout
        // Finds the one language button whose label is Deutsch; single fails if there is none or
        // more than one.
        val german = (0 until buttons.childCount).map { buttons.getChildAt(it) as Button }.single { it.text == "Deutsch" }
        german.performClick()
        idle()
        assertEquals(Language.German, flow.sessionConfig.language)
        assertTrue(screen is StartFragment)
        // The start screen is shown again, now in German.
        assertEquals("Starten", text(R.id.teldabexStartButton))
    }

    @Test
    fun aSecondIdentificationRunsWithItsOwnConfigFromItsFirstScreen() {
        // With no start screen, FaceAuthentication's own step is first, so going back from it
        // cancels.
        start(""""steps": ["FaceAuthentication"]""") { showStartScreen(false) }
        main.get().onBackPressed()
        idle()
        deliverResult()
        assertEquals(listOf("CANCELED"), results)
        backend.shutdown() // the second run must use its own baseUrl

        // start() builds a new HostRun, whose launcher is unset, so init runs again with the new
        // backend's URL.
        start(BASIC)
        assertEquals(listOf(START, TERMS, COMPARE, SUCCESS, FINISH), flow.stepResolver.steps) // no face-auth steps
        assertTrue(screen is StartFragment)
        click(R.id.teldabexStartButton)
        click(R.id.teldabexTermsAcceptButton)
        waitFor { screen as? SuccessFragment }
        click(R.id.teldabexSuccessButton)
        deliverResult()
        assertEquals(listOf("success"), results)
    }

    @Test
    fun severalDocumentTypesShowOnlyTheOfferedButtons() {
        start(""""steps": ["KycIdentification"], "face": false, "documents": [{"type": "IdCard", "parts": ["Front", "Back"]},
            {"type": "Passport", "parts": ["DataPage"]}]""") { showStartScreen(false) }
        // There is no START because of showStartScreen(false), and SELECT_DOCUMENT comes first
        // because two types are offered.
        assertEquals(listOf(SELECT_DOCUMENT, CAPTURE_DOCUMENT_FRONT_INSTRUCTIONS, CAPTURE_DOCUMENT_BACK_INSTRUCTIONS, COMPARE, SUCCESS, FINISH),
            flow.stepResolver.steps)
        assertTrue(screen is SelectDocumentFragment)
        // Only the buttons for the two offered types are visible; the driving licence button is
        // GONE.
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.GONE),
            listOf(R.id.passportButton, R.id.idCardButton, R.id.drivingLicenseButton).map { view(it).visibility })
        click(R.id.passportButton)
        assertEquals(DocumentType.Passport, flow.sessionConfig.documentType)
        // Choosing passport moves straight to the front capture instructions.
        assertEquals(CAPTURE_DOCUMENT_FRONT_INSTRUCTIONS, flow.getStep().value)
    }

    @Test
    fun setupRulesAddTheirStepsOneTypeIsChosenAndTooFewStepsEndInBadServerResponse() {
        start(""""steps": ["Consent", "KycIdentification"], "face": true, "waitingPage": true, "requirements": ["ProofOfAddress"],
            "documents": [{"type": "IdCard", "parts": ["Front", "Back"]}]""")
        // face adds CAPTURE_FACE_INSTRUCTIONS and TAKE_FACE, ProofOfAddress adds
        // SELECT_POA_METHOD, and waitingPage adds IDENTIFICATION_WAITING_PAGE after COMPARE.
        assertEquals(listOf(START, TERMS, CAPTURE_DOCUMENT_FRONT_INSTRUCTIONS, CAPTURE_DOCUMENT_BACK_INSTRUCTIONS,
            CAPTURE_FACE_INSTRUCTIONS, TAKE_FACE, SELECT_POA_METHOD, COMPARE, IDENTIFICATION_WAITING_PAGE, SUCCESS, FINISH),
            flow.stepResolver.steps)
        assertEquals(DocumentType.IdCard, flow.sessionConfig.documentType) // the only type: chosen without asking

        tearDown() // a document step that lists no types
        start(""""steps": ["KycIdentification"], "face": true, "documentEnabled": true""") { showStartScreen(false) }
        // With no types listed no document steps appear, and documentType stays Unknown.
        assertEquals(listOf(CAPTURE_FACE_INSTRUCTIONS, TAKE_FACE, COMPARE, SUCCESS, FINISH), flow.stepResolver.steps)
        assertEquals(DocumentType.Unknown, flow.sessionConfig.documentType)

        tearDown()
        // An empty steps list finishes MainActivity without any input, and the host gets
        // BAD_SERVER_RESPONSE.
        start(""""steps": []""")
        deliverResult()
        assertEquals(listOf("BAD_SERVER_RESPONSE"), results)
    }

    @Test
    fun backFromTheFirstStepCancels() {
        start(""""steps": ["Registration", "KycIdentification"], "face": false""") { showStartScreen(false) }
        // Without the start screen, Registration is the first step.
        assertTrue(screen is RegistrationFragment)
        main.get().onBackPressed()
        idle()
        deliverResult()
        assertEquals(listOf("CANCELED"), results)
    }

    @Test
    fun errorPanelShowsTheViewModelErrorAndItsButtonsRetryOrMoveOn() {
        start(BASIC)
        // An error that allows it offers "Continue anyway", which moves to the next step.
        main.get().showError(ErrorConfig(UnknownError, canContinue = true))
        assertEquals(View.VISIBLE, view(R.id.errorContinueAnywayButton).visibility)
        click(R.id.errorContinueAnywayButton)
        // Continue anyway hides the panel and moves from START to TERMS.
        assertEquals(View.GONE, view(R.id.errorTopLayout).visibility)
        assertTrue(screen is TermsFragment)

        // With the backend failing, accepting the terms still moves on to COMPARE. Its request
        // then fails and shows the server error, which does not offer Continue anyway.
        backend.failStatus = 500
        click(R.id.teldabexTermsAcceptButton)
        waitFor { view(R.id.errorTopLayout).takeIf { it.visibility == View.VISIBLE } }
        assertTrue(screen is CompareFragment)
        assertEquals(string(R.string.teldabex_error_server_title), text(R.id.errorTitleTextView))
        assertEquals(string(R.string.teldabex_error_server_message), text(R.id.errorDescriptionTextView))
        assertEquals(View.GONE, view(R.id.errorContinueAnywayButton).visibility)
        backend.failStatus = null
        // Try again repeats the compare request, which is now answered, so the flow reaches
        // SUCCESS.
        click(R.id.errorTryAgainButton)
        assertEquals(View.GONE, view(R.id.errorTopLayout).visibility)
        waitFor { screen as? SuccessFragment }

        // With no step after the current one, "Continue anyway" cancels.
        flow.stepResolver.index = flow.stepResolver.steps.lastIndex
        main.get().showError(ErrorConfig(UnknownError, canContinue = true))
        click(R.id.errorContinueAnywayButton)
        deliverResult()
        // Continue anyway with no next step ends the run with NO_AVAILABLE_DOCUMENT_TYPES.
        assertEquals(listOf("NO_AVAILABLE_DOCUMENT_TYPES"), results)
    }

    @Test
    fun verificationFailureOfAKnownItemRestartsFromStartAndOfADocumentReopensSelection() {
        // Sets the resolver's index to COMPARE as well as navigating there, so the resolver and
        // the shown step agree.
        val compare = { flow.stepResolver.index = flow.stepResolver.steps.indexOf(COMPARE); flow.navigateTo(COMPARE) }
        start(""""steps": ["Consent", "KycIdentification"], "face": true""")
        compare()
        // With face on and nothing uploaded, the compare answer flags the face. The flow goes to
        // FORCE_START, and the start screen shows the face title.
        waitFor { flow.getStep().value.takeIf { it == FORCE_START } }
        idle()
        assertTrue(screen is StartFragment)
        assertEquals(string(R.string.teldabex_verification_face_title), text(R.id.errorTitleTextView))
        click(R.id.teldabexStartButton) // the steps after START follow again
        assertTrue(screen is TermsFragment)

        tearDown()
        start("$BASIC, $TWO_TYPES")
        compare()
        // With two types offered, a document failure goes back to SELECT_DOCUMENT and shows the
        // document title.
        waitFor { flow.getStep().value.takeIf { it == SELECT_DOCUMENT } }
        idle()
        assertTrue(screen is SelectDocumentFragment)
        assertEquals(string(R.string.teldabex_verification_document_title), text(R.id.errorTitleTextView))
        click(R.id.idCardButton) // the chosen document is captured again
        assertEquals(CAPTURE_DOCUMENT_FRONT_INSTRUCTIONS, flow.getStep().value)
    }

    @Test
    fun restartComesBackIntoDocumentSelection() {
        start("$BASIC, $TWO_TYPES")
        // An upload failure finishes MainActivity, and the launcher then starts it again.
        flow.handleFailure(Failure.RecordUploadFailure(IOException("upload")))
        idle()
        deliverResult()
        openMain()
        assertEquals(SELECT_DOCUMENT, flow.getStep().value)
        assertTrue(screen is SelectDocumentFragment)
        // A restart reports nothing to the host.
        assertTrue(results.isEmpty())
        click(R.id.idCardButton)
        main.recreate() // a rotation keeps the step reached since the restart
        assertEquals(CAPTURE_DOCUMENT_FRONT_INSTRUCTIONS, flow.getStep().value)
    }

    @Test
    fun waitingPageCountsDownThenGoesBackToTheStartScreen() {
        start(BASIC)
        // WAITING starts its countdown at 5; 6 s of looper time run it out and lead to
        // FORCE_START.
        flow.navigateTo(WAITING)
        idle()
        assertTrue(screen is WaitingFragment)
        assertEquals("5", text(R.id.teldabexWaitingCountdown))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        assertEquals(FORCE_START, flow.getStep().value)
        assertTrue(screen is StartFragment)
    }

    @Test
    fun tooManyAttemptsClosesTheSessionAndEndsWithTooManyAttempts() {
        start(""""steps": ["Consent", "KycIdentification"], "face": true""")
        // A TooManyAttempts liveness failure shows its own screen instead of the error panel.
        flow.handleFailure(Failure.LiveCheckFailure(LivenessError.TooManyAttempts))
        idle()
        assertTrue(screen is TooManyAttemptsFragment)
        click(R.id.teldabexTooManyAttemptsButton)
        // Its button sends complete to close the session before the host gets TOO_MANY_ATTEMPTS.
        waitFor { backend.received("complete").firstOrNull() }
        deliverResult()
        assertEquals(listOf("TOO_MANY_ATTEMPTS"), results)
    }

    @Test
    fun leavingTheAppDuringACaptureInterruptsItAndContinuingReturnsToItsInstructions() {
        start(""""steps": ["KycIdentification"], "face": false, "documents": [{"type": "IdCard", "parts": ["Front"]}]""")
        flow.navigateTo(TAKE_DOCUMENT_FRONT)
        idle()
        // MainActivity is stopped and started again while on TAKE_DOCUMENT_FRONT, which is what
        // leaving the app and coming back does.
        main.pause().stop()
        main.start().resume()
        idle()
        assertTrue(screen is InterruptedFragment)
        click(R.id.teldabexInterruptedButton)
        // Continuing goes back to the instructions for the same side, not to the capture itself.
        assertEquals(CAPTURE_DOCUMENT_FRONT_INSTRUCTIONS, flow.getStep().value)
    }
}
