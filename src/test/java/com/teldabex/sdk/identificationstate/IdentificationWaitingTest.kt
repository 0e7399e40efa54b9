/*
 * Drives the identification waiting page through HostRun. It uploads document sides and a face
 * scan the way capture would, jumps to IDENTIFICATION_WAITING_PAGE, then moves the main looper's
 * clock forward so the status request runs and a ResultFragment appears. Which result appears
 * follows from the sides uploaded: the tests pair two sides with success, one side with a retry,
 * and none with closing. Each test must call waitingPage first, because that starts the run that
 * upload and the assertions read from.
 */
package com.teldabex.sdk.identificationstate

import android.os.Looper
import androidx.lifecycle.viewModelScope
import com.teldabex.sdk.R
import com.teldabex.sdk.Teldabex
import com.teldabex.sdk.auth.DocumentSubmitter
import com.teldabex.sdk.di.KoinHolder
import com.teldabex.sdk.identity.DocumentData
import com.teldabex.sdk.identity.IdentityData
import com.teldabex.sdk.selectdocument.SelectDocumentFragment
import com.teldabex.sdk.session.SessionConfig
import com.teldabex.sdk.ui.main.Step.IDENTIFICATION_WAITING_PAGE
import com.teldabex.sdk.waiting.ResultFragment
import java.io.File
import java.time.Duration
import kotlinx.coroutines.job
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class IdentificationWaitingTest {
    private var run = HostRun()

    @After
    fun tearDown() = run.stop()

    /** What capture and liveness send. */
    private fun upload(vararg sides: String) = runBlocking {
        // userId is read from the SessionConfig in Koin, so this only works after run.start().
        val userId = KoinHolder.get().get<SessionConfig>().userId
        KoinHolder.get().get<DocumentSubmitter>().run {
            // Each side is sent as its own IdCard document, and all of them go before the single
            // identity submit.
            sides.forEach { submitDocument(userId, DocumentData("IdCard", it, "aW1hZ2U=")) }
            submitIdentity(userId, IdentityData("face-scan"))
        }
    }

    private fun waitingPage(vararg sides: String) {
        run.start()
        upload(*sides)
        // Jumping straight to the page skips the screens in between; idle then lets the page open.
        run.steps.navigateTo(IDENTIFICATION_WAITING_PAGE)
        idle()
    }

    /**
     * Moves the main looper's clock forward and runs the tasks delayed up to that time.
     */
    private fun elapse(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /** The status is first asked 3 s after the page opens. */
    private fun resultPage(title: Int) {
        elapse(3)
        // waitFor covers the status answer, which comes back off the main thread.
        waitFor { run.screen as? ResultFragment }
        run.shows(R.id.teldabexResultTitle, title)
        run.click(R.id.teldabexResultButton)
    }

    @Test
    fun pendingCompletesSessionAndButtonFinishesWithSuccess() {
        // With two sides, at 2 s and before the first status request, the page shows "1" and the
        // encrypt-data message.
        waitingPage("Captured", "Idle")
        elapse(2)
        run.shows(R.id.teldabexWaitingPagePercentage, "1")
        run.shows(R.id.teldabexWaitingPageMessage, R.string.teldabex_waiting_page_encrypt_data)
        resultPage(R.string.teldabex_result_success_title)
        // Success sends exactly one complete request to the backend.
        assertEquals(1, run.backend.received("complete").size)
        run.deliverResult()
        assertEquals(listOf("success"), run.results)
    }

    @Test
    fun retryableRejectionRestartsAtDocumentSelection() {
        // With two document types the restarted flow waits for the choice.
        run = HostRun(File("stubs/com/teldabex/backend/setup-idcard.json").readText()
            .replace("\"documents\": [", "\"documents\": [{\"type\": \"Passport\", \"parts\": [\"DataPage\"]}, "))
        // run was replaced before start, so tearDown stops this run; the HostRun made by the field
        // initialiser was never started.
        waitingPage("Captured")
        resultPage(R.string.teldabex_waiting_page_failure_try_again_title)
        run.deliverResult()
        // The retry restarts the identification, so the launcher starts a new MainActivity, and
        // this opens it.
        run.nextMain()
        assertTrue(run.screen is SelectDocumentFragment)
    }

    @Test
    fun rejectionWithoutRetryCancels() {
        // With no sides uploaded the close result appears, and the host then gets CANCELED.
        waitingPage()
        resultPage(R.string.teldabex_waiting_page_failure_close_title)
        run.deliverResult()
        assertEquals(listOf("CANCELED"), run.results)
    }

    @Test
    fun failedRequestShowsFailureAndEndsPolling() {
        waitingPage()
        // From here on every backend request fails with 500, so the status request fails too.
        run.backend.failStatus = 500
        resultPage(R.string.teldabex_waiting_page_failure_try_again_title)

        // A failure completes the page once; the view model polls no more.
        val viewModel = KoinHolder.get().get<IdentificationWaitingViewModel>()
        viewModel.loadData(Teldabex.config)
        elapse(3)
        // getCompleted is already set by the failure, so this returns at once. The job check then
        // shows that no child coroutine is still running after 3 s.
        waitFor { viewModel.getCompleted().value }
        assertTrue(viewModel.viewModelScope.coroutineContext.job.children.none())
    }

    @Test
    fun percentageAndMessageFollowElapsedTime() {
        waitingPage()
        // A timer built on the page's view model lets the test call onTick directly instead of
        // waiting out real time.
        val timer = IdentificationCountdownTimer((run.screen as IdentificationWaitingFragment).viewModel)
        listOf(
            Triple(120, "90", R.string.teldabex_waiting_page_encrypt_data_for_final_approval),
            Triple(150, "96", R.string.teldabex_waiting_page_taking_longer_than_expected),
        ).forEach { (seconds, percentage, message) ->
            timer.onTick(170_000L - seconds * 1000)
            // onTick gets the milliseconds left out of 170000. So 120 s elapsed is 50000 ms left
            // and shows 90, and 150 s elapsed is 20000 ms left and shows 96.
            run.shows(R.id.teldabexWaitingPagePercentage, percentage)
            run.shows(R.id.teldabexWaitingPageMessage, message)
        }
    }
}
