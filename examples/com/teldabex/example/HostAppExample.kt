/*
 * Runs a sample host app against BackendStandIn under Robolectric and acts as the user by pressing
 * each screen's button. ExampleHostActivity builds the SDK config from its "backend" intent extra
 * and starts an identification. Robolectric records started activities instead of launching them,
 * so the test follows the chain by hand: host, then LauncherActivity, then MainActivity. It then
 * reads the fragment in R.id.container each round and clicks the first known button it finds. When
 * MainActivity finishes, its result is passed back to the launcher so the host's listener can
 * print it. The main looper is idled at each step so that posted work runs.
 */
package com.teldabex.example

import android.Manifest
import android.app.Activity
import android.os.Bundle
import android.os.Looper
import android.widget.EditText
import com.teldabex.backend.BackendStandIn
import com.teldabex.sdk.R
import com.teldabex.sdk.Teldabex
import com.teldabex.sdk.TeldabexConfig
import com.teldabex.sdk.TeldabexError
import com.teldabex.sdk.ui.launcher.LauncherActivity
import com.teldabex.sdk.ui.main.MainActivity
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A host app's activity: configures the SDK, starts a verification and prints what it receives. */
class ExampleHostActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The activity must be started with a "backend" string extra; without it `!!` throws
        // before the SDK is configured.
        Teldabex.init(
            TeldabexConfig.Builder()
                .baseUrl(intent.getStringExtra("backend")!!)
                .identityVerificationId("verification-1")
                .mode(TeldabexConfig.Mode.TEST)
                .showSelfieWithDocumentScreen(false)
                .build()
        )
        Teldabex.startIdentification(this, object : Teldabex.ResultListener {
            override fun onSuccess(identificationId: String) = println("host received: onSuccess($identificationId)")
            override fun onFailure(identificationId: String, error: TeldabexError) =
                println("host received: onFailure($identificationId, $error)")
        })
    }
}

/**
 * Runs the host activity under Robolectric against the backend stand-in and plays the user's part: each screen's
 * button is pressed in turn. Start it with `mvn -B test -Dtest=HostAppExample`.
 */
@RunWith(RobolectricTestRunner::class)
class HostAppExample {
    @Test
    fun run() {
        // A path in the "setup" system property replaces the default setup, which has three steps,
        // no face scan and placeholder keys.
        val setup = System.getProperty("setup")?.let { File(it).readText() }
            ?: """{"steps": ["Consent", "Registration", "KycIdentification"], "face": false,
                "keys": {"key": "k", "appId": "a", "expiryDate": "2030-01-01", "deviceKeyIdentifier": "d",
                "publicFaceScanEncryptionKey": "p"}}"""
        val backend = BackendStandIn(setup)
        val host = Robolectric.buildActivity(
            ExampleHostActivity::class.java,
            android.content.Intent().putExtra("backend", backend.start())
        ).setup().get()
        // Grants CAMERA up front, as a user accepting the prompt would.
        shadowOf(host.application).grantPermissions(Manifest.permission.CAMERA)

        // Pops the intent that startIdentification started from the host.
        val launcherIntent = shadowOf(host).nextStartedActivity
        println("startIdentification opened ${launcherIntent.component?.shortClassName}")
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java, launcherIntent).setup()
        // The launcher may open MainActivity only after background work, so this polls. Each poll
        // pops one started intent, and any intent not aimed at MainActivity is dropped.
        val mainIntent = waitFor {
            shadowOf(launcher.get()).nextStartedActivityForResult?.intent
                ?.takeIf { it.component?.className == MainActivity::class.java.name }
        }
        val main = Robolectric.buildActivity(MainActivity::class.java, mainIntent).setup()
        // Order matters: if a screen holds several of these buttons, the earliest in this list is
        // the one clicked.
        val buttons = listOf(R.id.teldabexStartButton, R.id.teldabexTermsAcceptButton, R.id.teldabexRegistrationButton,
            R.id.teldabexSuccessButton)
        var shown: Any? = null
        // At most 2000 rounds of at least 10 ms each, so the loop gives up after roughly 20
        // seconds plus the time spent idling.
        repeat(2000) {
            if (main.get().isFinishing) return@repeat
            idle()
            Thread.sleep(10)
            val screen = main.get().supportFragmentManager.findFragmentById(R.id.container) ?: return@repeat
            // The same fragment instance as last round is not clicked again, so one press is not
            // repeated while the next screen loads.
            if (screen === shown) return@repeat
            println("screen: ${screen.javaClass.simpleName}")
            shown = screen
            // These fields exist only on the registration screen; on other screens findViewById
            // gives null and the safe calls skip them.
            screen.view?.findViewById<EditText>(R.id.teldabexRegistrationName)?.setText("Ann Example")
            screen.view?.findViewById<EditText>(R.id.teldabexRegistrationEmail)?.setText("ann@example.com")
            buttons.firstNotNullOfOrNull { screen.view?.findViewById<android.view.View>(it) }?.performClick()
        }
        if (main.get().isFinishing) {
            // Robolectric does not deliver results between activities by itself, so MainActivity's
            // result code and intent go to the launcher under the intent that started it, and
            // idle() lets the launcher report to the host.
            shadowOf(launcher.get()).receiveResult(mainIntent, shadowOf(main.get()).resultCode, shadowOf(main.get()).resultIntent)
            idle()
        } else {
            // The loop ran out without MainActivity finishing.
            println("stopped: the example plays through no camera or face-scan screen")
        }
        println("backend received: ${backend.received.map { it.kind }}")
        backend.shutdown()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Idles the looper and polls up to 2000 times, about 5 ms apart. It returns the first non-null
     * value and throws AssertionError if none comes.
     */
    private fun <T> waitFor(get: () -> T?): T {
        repeat(2000) {
            idle()
            get()?.let { return it }
            Thread.sleep(5)
        }
        throw AssertionError("timed out")
    }
}
