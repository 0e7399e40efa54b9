package com.teldabex.sdk.identificationstate

import android.os.Looper
import com.teldabex.sdk.R
import com.teldabex.sdk.Teldabex
import com.teldabex.sdk.auth.DocumentSubmitter
import com.teldabex.sdk.di.KoinHolder
import com.teldabex.sdk.identification.IdentificationResult
import com.teldabex.sdk.identity.DocumentData
import com.teldabex.sdk.identity.IdentityData
import com.teldabex.sdk.selectdocument.SelectDocumentFragment
import com.teldabex.sdk.session.SessionConfig
import com.teldabex.sdk.ui.main.Step
import com.teldabex.sdk.waiting.ResultFragment
import com.teldabex.sdk.waiting.ResultHolder
import java.time.Duration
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
    private val run = HostRun()

    @After
    fun tearDown() = run.stop()

    /** Sends what capture and liveness would send: the given document sides, and the face scan. */
    private fun upload(vararg sides: String, face: Boolean = true) = runBlocking {
        val userId = KoinHolder.get().get<SessionConfig>().userId
        KoinHolder.get().get<DocumentSubmitter>().run {
            sides.forEach { submitDocument(userId, DocumentData("IdCard", it, "aW1hZ2U=")) }
            if (face) submitIdentity(userId, IdentityData("face-scan"))
        }
    }

    private fun waitingPage() {
        run.steps.navigateTo(Step.IDENTIFICATION_WAITING_PAGE)
        idle()
    }

    private fun elapse(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    private fun resultPage() = waitFor { run.screen as? ResultFragment }

    @Test
    fun pendingStatusCompletesTheSessionAndTheResultButtonFinishesWithSuccess() {
        run.start()
        upload("Captured", "Idle")
        waitingPage()
        elapse(2)
        assertEquals("1", run.text(R.id.teldabexWaitingPagePercentage))
        assertEquals(run.string(R.string.teldabex_waiting_page_encrypt_data), run.text(R.id.teldabexWaitingPageMessage))

        elapse(1)
        resultPage()
        assertEquals(1, run.backend.received("complete").size)
        assertEquals(run.string(R.string.teldabex_result_success_title), run.text(R.id.teldabexResultTitle))
        run.click(R.id.teldabexResultButton)
        run.deliverResult()
        assertEquals(listOf("success"), run.results)
    }

    @Test
    fun rejectionAllowingRetryRestartsIntoDocumentSelection() {
        run.start()
        upload("Captured")
        waitingPage()
        elapse(3)
        resultPage()
        assertEquals(run.string(R.string.teldabex_waiting_page_failure_try_again_title), run.text(R.id.teldabexResultTitle))
        run.click(R.id.teldabexResultButton)
        run.deliverResult()
        run.nextMain()
        System.out.println("DBG screen=" + run.screen + " step=" + run.steps.getStep().value)
        assertTrue(run.screen is SelectDocumentFragment)
        assertEquals(emptyList<String>(), run.results)
    }

    @Test
    fun rejectionWithoutRetryCancels() {
        run.start()
        waitingPage()
        elapse(3)
        resultPage()
        assertEquals(run.string(R.string.teldabex_waiting_page_failure_close_title), run.text(R.id.teldabexResultTitle))
        run.click(R.id.teldabexResultButton)
        run.deliverResult()
        assertEquals(listOf("CANCELED"), run.results)
    }

    @Test
    fun failedStatusRequestShowsTheFailurePage() {
        run.start()
        waitingPage()
        run.backend.failStatus = 500
        elapse(3)
        resultPage()
        assertEquals(run.string(R.string.teldabex_waiting_page_failure_try_again_title), run.text(R.id.teldabexResultTitle))
    }

    @Test
    fun pollingGoesOnAfterAFailedRequest() {
        run.start()
        val viewModel = KoinHolder.get().get<IdentificationWaitingViewModel>()
        val completions = mutableListOf<IdentificationResult.Status>()
        viewModel.getCompleted().observeForever { completions += it }
        run.backend.failStatus = 500
        viewModel.loadData(Teldabex.config)
        elapse(3)
        waitFor { completions.firstOrNull() }

        run.backend.failStatus = null
        upload("Captured", "Idle")
        elapse(3)
        val holder = KoinHolder.get().get<ResultHolder>()
        assertEquals(IdentificationResult.Status.Pending, waitFor { holder.result })
    }

    @Test
    fun percentageAndMessageFollowTheElapsedTime() {
        run.start()
        waitingPage()
        val timer = IdentificationCountdownTimer((run.screen as IdentificationWaitingFragment).viewModel)
        listOf(
            Triple(20, "15", R.string.teldabex_waiting_page_check_if_all_photos_uploaded),
            Triple(115, "86", R.string.teldabex_waiting_page_encrypt_data_for_final_approval),
            Triple(120, "90", R.string.teldabex_waiting_page_encrypt_data_for_final_approval),
            Triple(150, "96", R.string.teldabex_waiting_page_taking_longer_than_expected),
        ).forEach { (seconds, percentage, message) ->
            timer.onTick(170_000L - seconds * 1000)
            assertEquals(percentage, run.text(R.id.teldabexWaitingPagePercentage))
            assertEquals(run.string(message), run.text(R.id.teldabexWaitingPageMessage))
        }
    }
}
