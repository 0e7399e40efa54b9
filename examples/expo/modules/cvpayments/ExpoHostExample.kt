/*
 * Plays the Expo host's part of CvPaymentsModule under Robolectric and prints what happens. It
 * puts a freshly generated RSA public key into the app's ADYEN_PUBLIC_KEY meta-data. It then wraps
 * the module in a ModuleHolder whose event sender prints each event. The calls follow the order a
 * host app would make them: start observing, encrypt a card, handle a redirect action, deliver the
 * return intent through the package's lifecycle listeners, and stop observing.
 */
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/** The Expo host's part, printed as it runs: `mvn test -Dtest=ExpoHostExample` (not in the suite). */
@RunWith(RobolectricTestRunner::class)
class ExpoHostExample {
    @Test
    fun run() {
        // Sends android.util.Log output to stdout, so the module's logging appears alongside the
        // printed lines.
        ShadowLog.stream = System.out
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The host app's manifest meta-data: ADYEN_PUBLIC_KEY `exponent|modulus` of a key made here.
        val key = KeyPairGenerator.getInstance("RSA").genKeyPair().public as RSAPublicKey
        // The value is the exponent and modulus in hex, joined by "|".
        shadowOf(activity.packageManager).getInternalMutablePackageInfo(activity.packageName).applicationInfo!!.metaData =
            Bundle().apply { putString("ADYEN_PUBLIC_KEY", "${key.publicExponent.toString(16)}|${key.modulus.toString(16)}") }
        val provider = object : ActivityProvider { override val currentActivity = activity }
        // Every event the module sends is printed as its name and body.
        val module = ModuleHolder(CvPaymentsModule(), AppContext(activity, provider) { name, body -> println("$name $body") })

        module.call("startObserving", null)
        val card = module.call("encryptCard", CvCardDetails("Jane Doe", "4111111111111111", "737", "2030", "03"))
        println("encryptCard: holder ${(card as CvCardDetails).holderName}, number ${card.cardNumber}")
        // A redirect action is expected to open the URL in another activity; idling runs any
        // posted start before it is read.
        module.call("handleActionAsync", ActionHandleData(type = "redirect", url = "https://example.com/pay?id=1"))
        shadowOf(Looper.getMainLooper()).idle()
        println("opened ${shadowOf(activity).nextStartedActivity.dataString}")
        // The browser returns; the React activity hands the intent to the package's listeners.
        val back = Intent(Intent.ACTION_VIEW, Uri.parse("adyencheckout://${activity.packageName}?redirectResult=R1"))
        // Each listener the package creates gets the return intent, as a React activity would pass
        // on onNewIntent.
        CvPaymentsPackage().createReactActivityLifecycleListeners(activity).forEach { it.onNewIntent(back) }
        module.call("stopObserving", null)
    }
}
