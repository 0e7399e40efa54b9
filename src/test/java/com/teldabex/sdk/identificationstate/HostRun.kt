package com.teldabex.sdk.identificationstate

import android.Manifest
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import org.robolectric.RuntimeEnvironment
import com.teldabex.backend.BackendStandIn
import com.teldabex.sdk.R
import com.teldabex.sdk.Teldabex
import com.teldabex.sdk.TeldabexConfig
import com.teldabex.sdk.TeldabexError
import com.teldabex.sdk.di.KoinHolder
import com.teldabex.sdk.flow.StepController
import com.teldabex.sdk.ui.launcher.LauncherActivity
import com.teldabex.sdk.ui.main.MainActivity
import java.io.File
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** Runs the SDK the way a host app does, against the backend stand-in, up to MainActivity. */
internal class HostRun(setup: String = File("stubs/com/teldabex/backend/setup-idcard.json").readText()) {
    val app: Application = RuntimeEnvironment.getApplication()
    val backend = BackendStandIn(setup)
    val results = mutableListOf<String>()
    lateinit var launcher: ActivityController<LauncherActivity>
    lateinit var main: ActivityController<MainActivity>
    private lateinit var mainIntent: Intent

    fun start() = apply {
        if (!this::launcher.isInitialized) {
            Teldabex.init(
                TeldabexConfig.Builder().baseUrl(backend.start()).identityVerificationId("idv-1")
                    .mode(TeldabexConfig.Mode.TEST).build()
            )
            shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        }
        Teldabex.startIdentification(app, object : Teldabex.ResultListener {
            override fun onSuccess(identificationId: String) { results += "success" }
            override fun onFailure(identificationId: String, error: TeldabexError) { results += error.name }
        })
        launcher = Robolectric.buildActivity(LauncherActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        nextMain()
    }

    /** Opens the MainActivity the launcher asked for. */
    fun nextMain() {
        // Every start is listed, so the host's own start of the launcher comes first.
        mainIntent = waitFor {
            shadowOf(launcher.get()).nextStartedActivityForResult?.intent?.takeIf { it.component?.className == MainActivity::class.java.name }
        }
        main = Robolectric.buildActivity(MainActivity::class.java, mainIntent).setup()
        idle()
    }

    val steps: StepController get() = ViewModelProvider(main.get())[StepController::class.java]
    val screen: Fragment? get() = main.get().supportFragmentManager.findFragmentById(R.id.container)

    fun text(id: Int) = main.get().findViewById<TextView>(id).text.toString()
    fun string(id: Int) = app.getString(id)
    fun click(id: Int) = main.get().findViewById<View>(id).performClick().also { idle() }

    /** Hands MainActivity's result to the launcher, as Android does once it has finished. */
    fun deliverResult() {
        check(main.get().isFinishing)
        System.out.println("DBG result=" + shadowOf(main.get()).resultCode + " intent=" + mainIntent)
        shadowOf(launcher.get()).receiveResult(mainIntent, shadowOf(main.get()).resultCode, shadowOf(main.get()).resultIntent)
        idle()
        System.out.println("DBG launcherFinishing=" + launcher.get().isFinishing + " logs=" + com.teldabex.sdk.Teldabex.getLogs())
    }

    fun stop() {
        backend.shutdown()
        KoinHolder.stopKoin()
    }
}

internal fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** Runs the main looper until get() answers (network answers arrive from other threads). */
internal fun <T> waitFor(get: () -> T?): T {
    repeat(2000) {
        idle()
        get()?.let { return it }
        Thread.sleep(5)
    }
    throw AssertionError("timed out")
}
