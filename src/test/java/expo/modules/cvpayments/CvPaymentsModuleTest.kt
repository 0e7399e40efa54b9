/*
 * Tests CvPaymentsModule under Robolectric by wrapping it in a ModuleHolder whose AppContext
 * appends every emitted event body to `events`. Encryption tests put a hex exponent|modulus key in
 * the manifest metadata, then decrypt the module's output with the matching private key. Action
 * tests call handleActionAsync, drain the main looper, check the browser intent that was started,
 * then pass a return intent through the package's single lifecycle listener and check the event
 * that results. ActionHandler's static components are reset before each test, so a component left
 * by one test is not seen by the next.
 */
package expo.modules.cvpayments

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.adyen.checkout.action.core.GenericActionComponent
import com.adyen.checkout.cse.EncryptionException
import expo.modules.core.interfaces.ActivityProvider
import expo.modules.kotlin.AppContext
import expo.modules.kotlin.ModuleHolder
import java.security.KeyPairGenerator
import java.security.interfaces.RSAPublicKey
import java.util.Base64
import javax.crypto.Cipher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class CvPaymentsModuleTest {
    private lateinit var activity: FragmentActivity
    private lateinit var module: ModuleHolder
    /**
     * Each entry is one event body; the emitter lambda ignores its first argument.
     */
    private val events = mutableListOf<Map<String, Any?>>()

    @Before
    fun setUp() {
        ActionHandler.component = null
        ActionHandler.redirectComponent = null
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        module = moduleFor(activity)
    }

    /**
     * The context argument is always the set-up activity and only the provider's currentActivity
     * varies, so moduleFor(null) builds a module with no activity in front.
     */
    private fun moduleFor(current: FragmentActivity?) = ModuleHolder(CvPaymentsModule(),
        AppContext(activity, object : ActivityProvider { override val currentActivity = current }) { _, body -> events += body })

    private fun setManifestKey(value: String) {
        // Replaces the app's whole metadata Bundle through Robolectric's shadow package manager,
        // so only the key set here is present when encryptCard runs.
        shadowOf(activity.packageManager).getInternalMutablePackageInfo(activity.packageName).applicationInfo!!.metaData =
            Bundle().apply { putString("ADYEN_PUBLIC_KEY", value) }
    }

    private fun handleAction(type: String, url: String) {
        module.call("handleActionAsync", ActionHandleData(type = type, url = url))
        // Runs the tasks queued on the main looper, so any work the module posted there finishes
        // before the test checks intents or events.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * single() throws unless the package registers exactly one lifecycle listener; the Boolean
     * that onNewIntent returns is what the redirect test asserts.
     */
    private fun returnToApp(uri: String) = CvPaymentsPackage().createReactActivityLifecycleListeners(activity)
        .single().onNewIntent(Intent(Intent.ACTION_VIEW, Uri.parse(uri)))

    @Test
    fun startAndStopObservingLog() {
        module.call("startObserving", null)
        module.call("stopObserving", null)
        val logs = ShadowLog.getLogsForTag("CvPaymentsModule").map { it.msg }
        assertEquals(listOf("started observing", "stopped observing"), logs)
    }

    @Test
    fun encryptCardEncryptsWithManifestKey() {
        val keys = KeyPairGenerator.getInstance("RSA").genKeyPair()
        val key = keys.public as RSAPublicKey
        // Both parts are written in hex, e.g. the JDK's default RSA exponent 65537 becomes
        // "10001".
        setManifestKey("${key.publicExponent.toString(16)}|${key.modulus.toString(16)}")
        val out = module.call("encryptCard", CvCardDetails("Jane Doe", "4111111111111111", "737", "2030", "03"))
        // PKCS1 padding is randomised, so ciphertexts can't be compared with expected values; each
        // field is decrypted with the private key instead.
        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding").apply { init(Cipher.DECRYPT_MODE, keys.private) }
        fun decrypt(text: String) = String(cipher.doFinal(Base64.getDecoder().decode(text)))
        assertEquals(listOf("4111111111111111", "737", "2030", "03"),
            (out as CvCardDetails).run { listOf(cardNumber, securityCode, expiryYear, expiryMonth) }.map(::decrypt))
        assertEquals("Jane Doe", out.holderName)
    }

    @Test
    fun encryptCardWithEmptyKeyRejectsWithEncryptionException() {
        // An empty key must reach the caller as EncryptionException thrown out of module.call.
        setManifestKey("")
        assertThrows(EncryptionException::class.java) { module.call("encryptCard", CvCardDetails()) }
    }

    @Test
    fun redirectActionOpensUrlAndReturningIntentGivesRedirectResult() {
        handleAction("redirect", "https://example.com/pay?id=7")
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to "https://example.com/pay?id=7", opened.action to opened.dataString)
        // R1 travels as the redirectResult query parameter and must appear under the same key in
        // the only event emitted.
        assertTrue(returnToApp("adyencheckout://app?redirectResult=R1"))
        assertEquals("R1", events.single()["redirectResult"])
    }

    @Test
    fun returningIntentWithoutResultGivesError() {
        handleAction("redirect", "https://example.com/pay")
        // Without a redirectResult parameter, the event has an "error" key instead of a result.
        returnToApp("adyencheckout://app")
        assertTrue(events.single().containsKey("error"))
        // With no activity in front the action ends in an error result.
        module = moduleFor(null)
        // Cleared so that single() sees only the event from the run with no activity.
        events.clear()
        handleAction("redirect", "https://example.com/pay")
        assertTrue(events.single().containsKey("error"))
    }

    @Test
    fun nonRedirectActionGoesToGenericComponent() {
        handleAction("threeDS2", "https://example.com/3ds")
        // "threeDS2" is not "redirect", so the generic component handles it, and it still opens
        // the action's URL.
        assertTrue(ActionHandler.component is GenericActionComponent)
        assertEquals("https://example.com/3ds", shadowOf(activity).nextStartedActivity.dataString)
        returnToApp("adyencheckout://app?redirectResult=R2")
        assertEquals("R2", events.single()["redirectResult"])
        handleAction("voucher", "") // no URL: a type it can't handle
        // last() is used because the earlier R2 event is still in the list; the error text must
        // name the unsupported type.
        assertTrue((events.last()["error"] as String).contains("voucher"))
    }
}
