/*
 * Runs the face liveness step through HostRun. FaceTecSessionActivity is set to end its session
 * with a chosen status, and it records the answers the SDK gives it. startAt completes one step
 * after another until the wanted one is current. Tests then check what the BackendStandIn
 * received, the step reached, the wake lock and the listener's results. setup builds a setup JSON
 * in which livenessActive chooses between the active scan and the passive frame path. The last
 * test builds LivenessViewModel directly, with a DocumentSubmitter that does nothing, to map
 * session statuses to LivenessError.
 */
package com.teldabex.sdk.liveness

import android.graphics.ImageFormat
import com.facetec.sdk.FaceTecSessionActivity
import com.facetec.sdk.FaceTecSessionResult
import com.facetec.sdk.FaceTecSessionStatus
import com.facetec.sdk.FaceTecSessionStatus.*
import com.otaliastudios.cameraview.engine.offset.Angles
import com.otaliastudios.cameraview.frame.ByteBufferFrameManager
import com.otaliastudios.cameraview.size.Size
import com.teldabex.sdk.TeldabexError
import com.teldabex.sdk.auth.DocumentSubmitter
import com.teldabex.sdk.di.KoinHolder
import com.teldabex.sdk.facetec.FaceTecService
import com.teldabex.sdk.framecallback.PassiveLivenessFragment
import com.teldabex.sdk.identificationstate.HostRun
import com.teldabex.sdk.identificationstate.idle
import com.teldabex.sdk.identificationstate.waitFor as waitUntil
import com.teldabex.sdk.identity.DocumentData
import com.teldabex.sdk.identity.IdentityData
import com.teldabex.sdk.session.SessionConfig
import com.teldabex.sdk.ui.main.Step
import com.teldabex.sdk.waiting.ResultFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowPowerManager

@RunWith(RobolectricTestRunner::class)
class LivenessTest {
    private lateinit var run: HostRun
    private val backend get() = run.backend
    private val main get() = run.main.get()
    /**
     * Each getter reads through run, so it follows whichever MainActivity run currently holds.
     */
    private val flow get() = run.steps

    private fun setup(active: Boolean = true) = """{"steps": ["KycIdentification"], "face": true, "livenessActive": $active,
        "keys": {"key": "k", "appId": "a", "expiryDate": "2030-01-01", "deviceKeyIdentifier": "d",
        "publicFaceScanEncryptionKey": "p"}}"""

    /**
     * Adapts a Boolean condition to the imported waitFor, which waits for a non-null value: false
     * becomes null and keeps it polling.
     */
    private fun waitFor(condition: () -> Boolean) = waitUntil { condition().takeIf { it } }

    /** Starts an identification as a host app does and walks the flow's screens up to [target]. */
    private fun startAt(target: Step, setupJson: String, status: FaceTecSessionStatus = SESSION_COMPLETED_SUCCESSFULLY) {
        // sessionStatus and answers are static state on FaceTecSessionActivity that outlives a
        // test, so they are set and cleared before each start.
        FaceTecSessionActivity.sessionStatus = status
        FaceTecSessionActivity.answers.clear()
        run = HostRun(setupJson).start()
        // Each pass completes the current step and idles so that the next screen opens before the
        // check.
        while (flow.getStep().value != target) {
            flow.onStepCompleted(flow.getStep().value)
            idle()
        }
    }

    private fun session() = KoinHolder.get().get<SessionConfig>()

    @After
    fun tearDown() {
        // A test that fails before startAt leaves run unset, and stop would then throw.
        if (::run.isInitialized) run.stop()
    }

    @Test
    fun activeLivenessSubmitsTheScanAndMovesOn() {
        startAt(Step.TAKE_FACE, setup())
        waitFor { flow.getStep().value != Step.TAKE_FACE }
        // single() also checks that exactly one scan was sent.
        val scan = backend.received("faceScan").single()
        // The active scan is sent under the session's userId.
        assertEquals(session().userId, scan.id)
        assertTrue(scan.body!!.asJsonObject.get("faceScan").asString.isNotEmpty())
        // A completed session is answered once, with "succeed".
        assertEquals(listOf("succeed"), FaceTecSessionActivity.answers)
    }

    @Test
    fun faceAuthResubmitsCompletesAndShowsTheResult() {
        startAt(Step.FACE_AUTH, """{"steps": ["FaceAuthentication"], "keys": {"key": "k", "appId": "a",
            "expiryDate": "2030-01-01", "deviceKeyIdentifier": "d", "publicFaceScanEncryptionKey": "p"}}""")
        waitFor { backend.received("faceAuthComplete").isNotEmpty() }
        assertEquals(Step.FACE_AUTH_SUCCESS, flow.getStep().value)
        assertTrue(main.supportFragmentManager.fragments.last() is ResultFragment)
        // For face authentication the scan is sent under the session's faceAuth id rather than its
        // userId.
        assertEquals(session().faceAuth, backend.received("faceScan").single().id)
    }

    @Test
    fun unsuccessfulSessionRetriesWhileTheScreenHoldsTheWakeLock() {
        startAt(Step.TAKE_FACE, setup(), SESSION_UNSUCCESSFUL)
        waitFor { FaceTecSessionActivity.answers.isNotEmpty() }
        // An unsuccessful session is answered with "retry", and the step stays TAKE_FACE.
        assertEquals(listOf("retry"), FaceTecSessionActivity.answers)
        assertEquals(Step.TAKE_FACE, flow.getStep().value)
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld)
        // Going back leaves the screen, which releases the wake lock; no scan was submitted at any
        // point.
        main.onBackPressed()
        idle()
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld)
        assertTrue(backend.received("faceScan").isEmpty())
    }

    @Test
    fun cancelledSessionCancelsTheFlow() {
        startAt(Step.TAKE_FACE, setup(), USER_CANCELLED)
        waitFor { main.isFinishing }
        assertEquals(listOf("cancel"), FaceTecSessionActivity.answers)
        // The cancelled session finishes MainActivity, and the launcher then reports CANCELED.
        run.deliverResult()
        assertEquals(listOf(TeldabexError.CANCELED.name), run.results)
    }

    @Test
    fun passiveLivenessHandsFramesOverAndMovesOn() {
        startAt(Step.TAKE_FACE, setup(active = false))
        val screen = main.supportFragmentManager.fragments.filterIsInstance<PassiveLivenessFragment>().single()
        // A 4x4 NV21 frame is 4*4*3/2 = 24 bytes, the size of each array below; the manager keeps
        // a pool of 3 buffers.
        val frames = ByteBufferFrameManager(3, null).apply { setUp(ImageFormat.NV21, Size(4, 4), Angles()) }
        // Three frames with times 0, 1 and 2 are handed to the fragment's processor.
        repeat(3) { screen.frameProcessor.process(frames.getFrame(ByteArray(24) { b -> b.toByte() }, it.toLong())!!) }
        waitFor { flow.getStep().value != Step.TAKE_FACE }
        // The three frames come out as three comma-separated parts of one faceScan string.
        assertEquals(3, backend.received("faceScan").single().body!!.asJsonObject.get("faceScan").asString.split(",").size)
    }

    @Test
    fun sessionStatusesMapToLivenessErrors() {
        val submitter = object : DocumentSubmitter {
            override suspend fun submitIdentity(id: String, identityData: IdentityData) = Unit
            override suspend fun submitDocument(id: String, documentData: DocumentData) = Unit
            override suspend fun resubmitIdentity(id: String, identityData: IdentityData) = Unit
        }
        // Built outside Koin, with a submitter that does nothing, so only the mapping from status
        // to error is exercised.
        val viewModel = LivenessViewModel(FaceTecService(submitter, SessionConfig.INSTANCE))
        val errors = ArrayList<LivenessError>()
        viewModel.failed.observeForever { errors += it }
        // Every status except success and user cancel should give a SessionFailed that carries it.
        // USER_CANCELLED is sent last and should give Cancelled, while success is never sent.
        val retried = FaceTecSessionStatus.values().filter { it != SESSION_COMPLETED_SUCCESSFULLY && it != USER_CANCELLED }
        (retried + USER_CANCELLED).forEach { viewModel.onSessionResult(FaceTecSessionResult(it, "scan")) }
        assertEquals(retried.map { LivenessError.SessionFailed(it) } + LivenessError.Cancelled, errors)
    }
}
