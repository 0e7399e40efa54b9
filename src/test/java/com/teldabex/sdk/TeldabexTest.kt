/*
 * Exercises the public Teldabex entry points under Robolectric. It covers init and disableNfc on
 * the shared config, startIdentification's Koin lifecycle and LauncherActivity intent, and a whole
 * host run from LauncherActivity to MainActivity against a BackendStandIn. The listener turns each
 * callback into one line in results. tearDown stops Koin and clears its mode and the Logger hooks,
 * which live outside the test instance and would otherwise reach the next test.
 */
package com.teldabex.sdk

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import com.teldabex.backend.BackendStandIn
import com.teldabex.sdk.di.KoinHolder
import com.teldabex.sdk.enums.NFCScan
import com.teldabex.sdk.helpers.LogFileManager
import com.teldabex.sdk.logging.Logger
import com.teldabex.sdk.ui.launcher.LauncherActivity
import com.teldabex.sdk.ui.main.MainActivity
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.qualifier.named
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TeldabexTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Each callback is stored as one string, so a test can compare the whole sequence, e.g.
     * listOf("success <id>").
     */
    private val results = mutableListOf<String>()
    private val listener = object : Teldabex.ResultListener {
        override fun onSuccess(identificationId: String) { results += "success $identificationId" }
        override fun onFailure(identificationId: String, error: TeldabexError) { results += "failure $identificationId $error" }
    }
    /**
     * Set only by launchFlow; tests that never start a backend leave it null, and tearDown then
     * skips the shutdown.
     */
    private var backend: BackendStandIn? = null

    @After
    fun tearDown() {
        KoinHolder.stopKoin()
        // Cleared together with stopKoin, so the next test's startIdentification does not see this
        // test's mode.
        KoinHolder.currentMode = null
        Logger.logsSender = null
        Logger.logsSaver = null
        backend?.shutdown()
    }

    private fun config(mode: TeldabexConfig.Mode = TeldabexConfig.Mode.TEST, url: String = "http://localhost/") =
        TeldabexConfig.Builder().mode(mode).baseUrl(url).identityVerificationId("idv-1").build()

    /**
     * Polls the condition. Each round runs the main looper's queued tasks, then sleeps 20 ms so
     * background work can progress, and the wait fails with "timed out" after 15 seconds.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun `init sets the config the flow reads and disableNfc turns NFC off in it`() {
        Teldabex.init(config().copy(nfcScan = NFCScan.Required))
        assertEquals("idv-1", Teldabex.config.identityVerificationId)
        assertEquals(NFCScan.Required, Teldabex.config.nfcScan)

        // disableNfc changes only nfcScan; the identification id set by init stays.
        Teldabex.disableNfc()
        assertEquals(NFCScan.No, Teldabex.config.nfcScan)
        assertEquals("idv-1", Teldabex.config.identityVerificationId)
        // A later init replaces the whole config.
        Teldabex.init(config())
        assertEquals(NFCScan.Optional, Teldabex.config.nfcScan)
    }

    @Test
    fun `startIdentification starts Koin, opens LauncherActivity and restarts Koin only on another mode`() {
        Teldabex.init(config())
        Teldabex.startIdentification(app, listener)

        val intent = shadowOf(app).nextStartedActivity
        assertEquals(LauncherActivity::class.java.name, intent.component!!.className)
        // The start comes from the application context, which Android allows only with
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue(intent.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        val koin = KoinHolder.get()
        assertTrue(koin.get<File>(named("cache")).isDirectory)
        // After startIdentification, the log holds the config's toString.
        assertTrue(Teldabex.getLogs().contains("Config: TeldabexConfig(mode=TEST"))

        Teldabex.startIdentification(app, listener)
        // A second start in the same mode keeps the Koin instance; only a different mode replaces
        // it.
        assertSame(koin, KoinHolder.get())

        Teldabex.init(config(TeldabexConfig.Mode.PRODUCTION))
        Teldabex.startIdentification(app, listener)
        assertNotSame(koin, KoinHolder.get())
    }

    /** Runs a host start through LauncherActivity until it opens MainActivity; returns both. */
    private fun launchFlow(): Pair<LauncherActivity, Intent> {
        // The backend answers with the setup-idcard.json stub, and its URL becomes the SDK's base
        // URL.
        backend = BackendStandIn(File("stubs/com/teldabex/backend/setup-idcard.json").readText())
        Teldabex.init(config(url = backend!!.start()))
        Teldabex.startIdentification(app, listener)
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // Built from the intent that startIdentification queued, so the launcher sees exactly what
        // the SDK put in it.
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java, shadowOf(app).nextStartedActivity)
            .setup().get()
        var main: Intent? = null
        // On each poll, drains every activity the launcher started for a result until one of them
        // targets MainActivity; generateSequence stops when none is left.
        waitFor {
            main = generateSequence { shadowOf(launcher).nextStartedActivityForResult }.map { it.intent }
                .firstOrNull { it.component?.className == MainActivity::class.java.name }
            main != null
        }
        return launcher to main!!
    }

    /**
     * Idles first so queued main-thread work has run, then reads the identification id that the
     * flow keeps in my_preferences under IDV_ID_KEY.
     */
    private fun storedId(): String? {
        shadowOf(Looper.getMainLooper()).idle()
        return app.getSharedPreferences("my_preferences", Context.MODE_PRIVATE).getString("IDV_ID_KEY", null)
    }

    @Test
    fun `a finished flow reports success to the listener and ResultLogger, which saves and uploads the logs`() {
        val (launcher, main) = launchFlow()
        // RESULT_OK for the MainActivity request stands for a finished flow.
        shadowOf(launcher).receiveResult(main, Activity.RESULT_OK, null)

        val id = storedId()!!
        assertEquals(listOf("success $id"), results)
        val line = "Identification $id succeeded"
        assertTrue(Teldabex.getLogs().contains(line))
        assertTrue(LogFileManager(app).run { readLogFile(getLogFile()!!) }.contains(line))
        // The upload runs in the background, so this waits until the backend has a log request for
        // this id that contains the line.
        waitFor { backend!!.received("log").any { it.id == id && it.body.toString().contains(line) } }
        assertTrue(launcher.isFinishing)
    }

    @Test
    fun `a cancelled flow reports CANCELED to the listener and ResultLogger`() {
        val (launcher, main) = launchFlow()
        shadowOf(launcher).receiveResult(main, Activity.RESULT_CANCELED, null)

        val id = storedId()!!
        // RESULT_CANCELED is reported once, as a failure with the CANCELED error.
        assertEquals(listOf("failure $id CANCELED"), results)
        assertTrue(Teldabex.getLogs().contains("Identification $id failed: CANCELED"))
    }
}
