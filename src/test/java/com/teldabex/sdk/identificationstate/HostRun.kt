/*
 * Drives the SDK the way a host app would under Robolectric. It calls init with a config aimed at
 * a BackendStandIn and calls startIdentification, then builds LauncherActivity and MainActivity
 * from the intents each one started. Listener callbacks land in results as plain strings, so tests
 * compare against names. start() must run before nextMain, steps, screen, shows, click or
 * deliverResult, because those read launcher and main, and stop() ends the run. idle and waitFor
 * push the main looper forward, since answers from the backend arrive on other threads.
 */
package com.teldabex.sdk.identificationstate

import android.Manifest
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.teldabex.backend.BackendStandIn
import com.teldabex.sdk.R
import com.teldabex.sdk.Teldabex
import com.teldabex.sdk.TeldabexConfig
import com.teldabex.sdk.TeldabexConfig.Mode.TEST
import com.teldabex.sdk.TeldabexError
import com.teldabex.sdk.di.KoinHolder
import com.teldabex.sdk.flow.StepController
import com.teldabex.sdk.ui.launcher.LauncherActivity
import com.teldabex.sdk.ui.main.MainActivity
import java.io.File
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** Runs the SDK the way a host app does, against the backend stand-in, up to MainActivity. */
internal class HostRun(
    setup: String = File("stubs/com/teldabex/backend/setup-idcard.json").readText(),
    private val configure: TeldabexConfig.Builder.() -> Unit = {},
) {
    val app = RuntimeEnvironment.getApplication()
    val backend = BackendStandIn(setup)
    val results = mutableListOf<String>()
    lateinit var launcher: ActivityController<LauncherActivity>
    lateinit var main: ActivityController<MainActivity>
    private lateinit var mainIntent: Intent

    // On a second call, after a restart, launcher is already set, so init and the camera grant are
    // skipped and only a new identification and launcher are started.
    fun start() = apply {
        if (!this::launcher.isInitialized) {
            Teldabex.init(TeldabexConfig.Builder().baseUrl(backend.start()).identityVerificationId("v1").mode(TEST).apply(configure).build())
            shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        }
        // Success is stored as "success" and a failure as its error's name, for example
        // "CANCELED", so one list keeps both in call order.
        Teldabex.startIdentification(app, object : Teldabex.ResultListener {
            override fun onSuccess(identificationId: String) { results += "success" }
            override fun onFailure(identificationId: String, error: TeldabexError) { results += error.name }
        })
        // nextStartedActivity takes the intent that startIdentification started on the
        // application.
        launcher = Robolectric.buildActivity(LauncherActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        nextMain()
    }

    /** Opens the MainActivity the launcher started (the list also holds the host's start). */
    fun nextMain() {
        // Each poll pops one started-for-result entry. An entry not aimed at MainActivity gives
        // null, so it is dropped and the next poll reads the next entry. mainIntent is kept
        // because deliverResult needs it.
        mainIntent = waitFor {
            shadowOf(launcher.get()).nextStartedActivityForResult?.intent?.takeIf { it.component?.className == MainActivity::class.java.name }
        }
        main = Robolectric.buildActivity(MainActivity::class.java, mainIntent).setup()
        idle()
    }

    // It is resolved through the current main each time, so after nextMain it gives the new
    // activity's StepController.
    val steps get() = ViewModelProvider(main.get())[StepController::class.java]
    val screen get() = main.get().supportFragmentManager.findFragmentById(R.id.container)

    // An Int text is read as a string resource id, and anything else is compared as it is.
    fun shows(id: Int, text: Any) = assertEquals(if (text is Int) app.getString(text) else text, main.get().findViewById<TextView>(id).text.toString())
    fun click(id: Int) = main.get().findViewById<View>(id).performClick().also { idle() }

    /** Hands MainActivity's result to the launcher, as Android does. */
    fun deliverResult() {
        // Only a finishing MainActivity has a result to hand over; otherwise check throws
        // IllegalStateException.
        check(main.get().isFinishing)
        // The result is matched to the launcher's request by mainIntent, so this must be the
        // intent that main was built from.
        shadowOf(launcher.get()).receiveResult(mainIntent, shadowOf(main.get()).resultCode, shadowOf(main.get()).resultIntent)
        idle()
    }

    fun stop() = backend.shutdown().also { KoinHolder.stopKoin() }
}

/**
 * Runs the main looper's tasks that are due now; tasks posted with a delay need idleFor.
 */
internal fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** Runs the main looper until get() answers (network answers come from other threads). */
internal fun <T> waitFor(get: () -> T?): T {
    // It tries at most 2000 rounds with a 5 ms sleep each, so about 10 s plus idling time, before
    // the AssertionError.
    repeat(2000) { idle(); get()?.let { return it }; Thread.sleep(5) }
    throw AssertionError("timed out")
}
