/*
 * Tests LauncherActivity as a host app reaches it. The test calls init with a BackendStandIn URL
 * and calls startIdentification from a plain Activity, then builds the launcher from the intent
 * that activity started. Outcomes reach results through listener: null for success, or the error.
 * With the camera granted the launcher starts MainActivity, whose StepResolver in Koin holds the
 * built steps. With an unusable setup or a server error the launcher finishes with an error, and
 * with the camera denied it offers the app settings. Tests that launch twice call tearDown in
 * between, because each launch makes a new backend and inits Koin again.
 */
package com.teldabex.sdk.launcher

import android.Manifest.permission.CAMERA
import android.app.Activity
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.os.Looper
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import com.teldabex.backend.BackendStandIn
import com.teldabex.sdk.Teldabex
import com.teldabex.sdk.TeldabexConfig
import com.teldabex.sdk.TeldabexError
import com.teldabex.sdk.di.KoinHolder
import com.teldabex.sdk.flow.StepResolver
import com.teldabex.sdk.ui.launcher.LauncherActivity
import com.teldabex.sdk.ui.main.MainActivity
import com.teldabex.sdk.ui.main.Step
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class LauncherActivityTest {

    private val idCardSetup = File("stubs/com/teldabex/backend/setup-idcard.json").readText()
    /**
     * Success is stored as null so one list holds both outcomes in the order they came.
     */
    private val results = mutableListOf<TeldabexError?>()
    private val listener = object : Teldabex.ResultListener {
        override fun onSuccess(identificationId: String) { results += null }
        override fun onFailure(identificationId: String, error: TeldabexError) { results += error }
    }
    private lateinit var backend: BackendStandIn

    @After
    fun tearDown() {
        KoinHolder.stopKoin()
        // Cleared together with Koin so that a second launch in the same test starts from the same
        // state as the first.
        KoinHolder.currentMode = null
        backend.shutdown()
    }

    /**
     * Polls for up to 15 s of wall time and idles the main looper between checks, so answers
     * posted back from other threads are handled.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /** Starts an identification the way a host app does and returns the launcher it opens. */
    private fun launch(setup: String, failStatus: Int? = null): ActivityController<LauncherActivity> {
        // A null failStatus leaves the backend answering normally; a number makes its requests
        // fail with that status.
        backend = BackendStandIn(setup).apply { this.failStatus = failStatus }
        Teldabex.init(
            TeldabexConfig.Builder().baseUrl(backend.start()).identityVerificationId("idv-1")
                .showSelfieWithDocumentScreen(false).build()
        )
        // A real host activity is needed so that its shadow records the intent startIdentification
        // starts.
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        Teldabex.startIdentification(host, listener)
        return Robolectric.buildActivity(LauncherActivity::class.java, shadowOf(host).nextStartedActivity).setup()
    }

    /** With the camera allowed, the launcher opens MainActivity; returns the steps MainActivity builds. */
    private fun stepsFor(setup: String): List<Step> {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA)
        val launcher = launch(setup).get()
        // peek leaves the intent queued, so nextStartedActivity below still takes it.
        waitFor { shadowOf(launcher).peekNextStartedActivity() != null }
        val intent = shadowOf(launcher).nextStartedActivity
        assertEquals(MainActivity::class.java.name, intent.component?.className)
        // Only create is run, because the steps are read from Koin right after.
        Robolectric.buildActivity(MainActivity::class.java, intent).create()
        return KoinHolder.get().get<StepResolver>().steps
    }

    @Test
    fun `setup with terms, a two-sided document and face capture gives the matching steps`() {
        assertEquals(
            listOf(
                Step.START, Step.TERMS, Step.CAPTURE_DOCUMENT_FRONT_INSTRUCTIONS, Step.CAPTURE_DOCUMENT_BACK_INSTRUCTIONS,
                Step.CAPTURE_FACE_INSTRUCTIONS, Step.TAKE_FACE, Step.COMPARE, Step.IDENTIFICATION_WAITING_PAGE,
                Step.SUCCESS, Step.FINISH
            ),
            stepsFor(idCardSetup)
        )
        // Every deviceInfo request carried the configured identityVerificationId; distinct turns
        // them into one entry however many were sent.
        assertEquals(listOf("idv-1"), backend.received("deviceInfo").map { it.id }.distinct())
    }

    private fun failureOf(setup: String, failStatus: Int? = null): List<TeldabexError?> {
        val launcher = launch(setup, failStatus).get()
        // results is read once the launcher is finishing.
        waitFor { launcher.isFinishing }
        return results
    }

    @Test
    fun `a setup this build cannot serve ends the run`() {
        // An nfc entry inserted before face, and, below, screenRecording switched on, each end the
        // run with BAD_SERVER_RESPONSE.
        assertEquals(listOf(TeldabexError.BAD_SERVER_RESPONSE), failureOf(idCardSetup.replace("\"face\"", "\"nfc\": \"Mandatory\", \"face\"")))
        // results outlives tearDown, so it is cleared by hand before the next launch.
        results.clear()
        tearDown()
        assertEquals(listOf(TeldabexError.BAD_SERVER_RESPONSE), failureOf(idCardSetup.replace("\"screenRecording\": false", "\"screenRecording\": true")))
        results.clear()
        tearDown() // the face scan SDK refuses its keys
        assertEquals(listOf(TeldabexError.BAD_SERVER_RESPONSE), failureOf(idCardSetup.replace("demo-device", "")))
    }

    @Test
    fun `server errors map to the launcher's results`() {
        // A 401 maps to WRONG_BUILD and a 500 maps to BAD_SERVER_RESPONSE.
        assertEquals(listOf(TeldabexError.WRONG_BUILD), failureOf(idCardSetup, 401))
        results.clear()
        tearDown()
        assertEquals(listOf(TeldabexError.BAD_SERVER_RESPONSE), failureOf(idCardSetup, 500))
    }

    @Test
    fun `denied camera shows the settings dialog and coming back checks again`() {
        val controller = launch(idCardSetup)
        val launcher = controller.get()
        // Without a CAMERA grant the launcher requests it; waitFor gives it time to do so.
        waitFor { shadowOf(launcher).lastRequestedPermission != null }
        val request = shadowOf(launcher).lastRequestedPermission
        // Drops what was started so far, so the next started intent is the one from the dialog.
        shadowOf(launcher).clearNextStartedActivities()
        // The denial is delivered by hand, for the launcher's own request code.
        launcher.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))

        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The positive button opens the app details settings screen.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(launcher).nextStartedActivity.action)

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA)
        // Coming back from settings is a pause and a resume; with the permission now granted, the
        // launcher starts MainActivity.
        controller.pause().resume()
        assertEquals(MainActivity::class.java.name, shadowOf(launcher).nextStartedActivity.component?.className)
    }
}
