package expo.modules.cvpayments

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import expo.modules.core.interfaces.ActivityProvider
import expo.modules.kotlin.AppContext
import expo.modules.kotlin.ModuleHolder
import java.security.KeyPairGenerator
import java.security.interfaces.RSAPublicKey
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/**
 * Does the Expo host's part for CvPayments under Robolectric and prints what happens:
 * `mvn test -Dtest=ExpoHostExample` (not part of the test suite).
 */
@RunWith(RobolectricTestRunner::class)
class ExpoHostExample {
    @Test
    fun run() {
        ShadowLog.stream = System.out
        val app = RuntimeEnvironment.getApplication()
        // The host app's manifest meta-data: an Adyen public key (made here) and a test client key.
        val public = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.genKeyPair().public as RSAPublicKey
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo.metaData =
            Bundle().apply {
                putString("ADYEN_PUBLIC_KEY", "${public.publicExponent.toString(16)}|${public.modulus.toString(16)}")
                putString("ADYEN_CLIENT_KEY", "test_EXAMPLECLIENTKEY")
            }
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val provider = object : ActivityProvider {
            override val currentActivity = activity
        }
        val cvPayments = ModuleHolder(CvPaymentsModule(), AppContext(app, provider) { name, body ->
            println("event $name: $body")
        })
        println("module ${cvPayments.definition.name}, events ${cvPayments.definition.eventNames}")

        cvPayments.call("startObserving", null)
        val card = CvCardDetails("Jane Doe", "4111111111111111", "737", "2030", "03")
        val encrypted = cvPayments.call("encryptCard", card) as CvCardDetails
        println("encryptCard: holderName=${encrypted.holderName} cardNumber=${encrypted.cardNumber}")

        cvPayments.call("handleActionAsync", ActionHandleData(type = "redirect", url = "https://example.com/pay?id=1"))
        shadowOf(Looper.getMainLooper()).idle()
        println("opened: ${shadowOf(activity).nextStartedActivity}")

        // The browser returns to the app; the React activity passes the intent to the package's listeners.
        val returning = Intent(Intent.ACTION_VIEW, Uri.parse("adyencheckout://${app.packageName}?redirectResult=EXAMPLE"))
        CvPaymentsPackage().createReactActivityLifecycleListeners(activity).forEach { it.onNewIntent(returning) }
        cvPayments.call("stopObserving", null)
    }
}
