/*
 * Exposes card encryption and payment action handling to JavaScript as an Expo module. encryptCard
 * reads a public key from the app manifest meta-data and returns encrypted card fields directly.
 * handleActionAsync turns the incoming record into an Action and returns at once, while
 * processAction builds a redirect or generic component on the main thread and stores it in
 * ActionHandler. Because this module is registered as that component's callback, outcomes come
 * back through onAdditionalDetails or onError, and both report to JavaScript only through the
 * onActionResult event.
 */
package expo.modules.cvpayments

import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.util.Log
import androidx.fragment.app.FragmentActivity
import com.adyen.checkout.action.core.GenericActionConfiguration
import com.adyen.checkout.action.core.internal.provider.GenericActionComponentProvider
import com.adyen.checkout.components.core.ActionComponentCallback
import com.adyen.checkout.components.core.ActionComponentData
import com.adyen.checkout.components.core.ComponentError
import com.adyen.checkout.components.core.action.Action
import com.adyen.checkout.core.Environment
import com.adyen.checkout.cse.CardEncrypter
import com.adyen.checkout.cse.EncryptedCard
import com.adyen.checkout.cse.EncryptionException
import com.adyen.checkout.cse.UnencryptedCard
import com.adyen.checkout.redirect.RedirectConfiguration
import com.adyen.checkout.redirect.internal.provider.RedirectComponentProvider
import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Event name for every action outcome and error; it is declared under Events so the module may
 * send it.
 */
const val ACTION_RESULT_RECEIVED = "onActionResult"

class CvPaymentsModule : Module(), ActionComponentCallback {
  override fun definition() = ModuleDefinition {
    Name("CvPayments")

    Events(ACTION_RESULT_RECEIVED)

    // These two functions only log; the optional string argument is accepted and ignored.
    AsyncFunction("startObserving") { _: String? ->
      Log.i("CvPaymentsModule", "started observing")
      return@AsyncFunction
    }

    AsyncFunction("stopObserving") { _: String? ->
      Log.i("CvPaymentsModule", "stopped observing")
      return@AsyncFunction
    }

    // The holder name is passed through unchanged, while number, security code, expiry month and
    // expiry year come back encrypted with the manifest key.
    AsyncFunction("encryptCard") { cardDetails: CvCardDetails ->
      val ctx = this@CvPaymentsModule.appContext.reactContext
      val packageManager: PackageManager? = ctx?.packageManager
      // Meta-data is only filled in when GET_META_DATA is requested; without a context or package
      // manager the info is null, so the key lookup yields null.
      val applicationInfo: ApplicationInfo? = if (ctx == null || packageManager == null) null else packageManager
        .getApplicationInfo(
          this@CvPaymentsModule.appContext.reactContext?.packageName.toString(),
          PackageManager.GET_META_DATA
        )
      val pubKey = applicationInfo?.metaData?.getString("ADYEN_PUBLIC_KEY")

      val card: UnencryptedCard = UnencryptedCard.Builder()
        .setHolderName(cardDetails.holderName)
        .setCvc(cardDetails.securityCode)
        .setNumber(cardDetails.cardNumber)
        .setExpiryDate(cardDetails.expiryMonth, cardDetails.expiryYear)
        .build()

      // An EncryptionException leaves the async function, so the JavaScript call fails instead of
      // receiving a record.
      return@AsyncFunction try {
        val encryptedCard: EncryptedCard = CardEncrypter.encryptFields(card, pubKey ?: "")

        CvCardDetails(
          holderName = cardDetails.holderName,
          cardNumber = encryptedCard.encryptedCardNumber.toString(),
          securityCode = encryptedCard.encryptedSecurityCode.toString(),
          expiryYear = encryptedCard.encryptedExpiryYear.toString(),
          expiryMonth = encryptedCard.encryptedExpiryMonth.toString(),
        )
      } catch (e: EncryptionException) {
        throw e
      }
    }

    // Action type, payment data, URL and tokens are copied into JSON keys so the library
    // serializer can pick the concrete Action subtype from "type".
    AsyncFunction("handleActionAsync") { actionData: ActionHandleData ->
      Log.i("CvPaymentsModule", "handleActionAsync")
      val actionJsonObject = JSONObject()
        .put("type", actionData.type)
        .put("paymentData", actionData.paymentData)
        .put("paymentMethodType", actionData.paymentMethodType)
        .put("url", actionData.url)
        .put("authorisationToken", actionData.authorisationToken)
        .put("subtype", actionData.subtype)
        .put("token", actionData.token)

      val action : Action = Action.SERIALIZER.deserialize(actionJsonObject)

      // The action is launched without waiting, so this function resolves before any result
      // exists; the outcome arrives later as an onActionResult event.
      CoroutineScope(Dispatchers.Main).launch {
        processAction(action)
      }
      return@AsyncFunction
    }
  }

  /**
   * Builds a component configured from the manifest client key, keeps it in ActionHandler and
   * hands it the action, passing this module as the callback.
   */
  private fun processAction(action: Action) {
    val ctx = this@CvPaymentsModule.appContext.reactContext
    val packageManager: PackageManager? = ctx?.packageManager
    val applicationInfo: ApplicationInfo? = if (ctx == null || packageManager == null) null else packageManager
      .getApplicationInfo(
        this@CvPaymentsModule.appContext.reactContext?.packageName.toString(),
        PackageManager.GET_META_DATA
      )
    // Requires the current activity to be a FragmentActivity; without one the action ends in an
    // error result.
    val activity = appContext.activityProvider?.currentActivity as? FragmentActivity
      ?: return sendEvent(ACTION_RESULT_RECEIVED, mapOf("error" to "No current activity"))

    // When this key is missing, the environment below is TEST and the configurations receive an
    // empty client key.
    val clientKey = applicationInfo?.metaData?.getString("ADYEN_CLIENT_KEY")

    // Live client keys select the live (Europe) environment, anything else the test one
    val environment = if(clientKey?.contains("live") == true) Environment.EUROPE else Environment.TEST

    // Only actions typed "redirect" use RedirectComponent; every other type goes to the generic
    // action component.
    if (action.type == "redirect") {
      val redirectConfiguration : RedirectConfiguration =
        RedirectConfiguration
          .Builder(locale = Locale.ENGLISH, environment = environment, clientKey = clientKey ?: "")
          .build()

      val provider = RedirectComponentProvider()

     // Stored in the shared slot so the component stays referenced after this method returns; each
     // new redirect replaces the previous one.
     ActionHandler.redirectComponent = provider
      .get(
        activity,
        redirectConfiguration,
        this@CvPaymentsModule,
      )

      ActionHandler.redirectComponent?.handleAction(action, activity)
    } else {

      val actionConfiguration : GenericActionConfiguration =
        GenericActionConfiguration
          .Builder(locale = Locale.ENGLISH, environment = environment, clientKey = clientKey ?: "")
          .build()

      val provider = GenericActionComponentProvider()

      // Same pattern for non-redirect actions, replacing any earlier generic component.
      ActionHandler.component = provider
        .get(
          activity,
          actionConfiguration,
          this@CvPaymentsModule,
        )

      ActionHandler.component?.handleAction(action, activity)
    }
  }

  /**
   * Copies threeDSResult and redirectResult from the component's details JSON into a string map
   * and emits it as the action result.
   */
  override fun onAdditionalDetails(actionComponentData: ActionComponentData) {
    Log.i("CvPaymentsModule", "actionComponentData received")

    Log.i("CvPaymentsModule", actionComponentData.details.toString())
    val paramMap: MutableMap<String, String> = emptyMap<String, String>().toMutableMap()

    val threeDSResult = actionComponentData.details?.optString("threeDSResult")
    if(threeDSResult != null) {
      paramMap["threeDSResult"] = threeDSResult
    }

    val redirectResult = actionComponentData.details?.optString("redirectResult")
    if(redirectResult != null) {
      paramMap["redirectResult"] = redirectResult
    }


    Log.i("CvPaymentsModule", actionComponentData.details.toString())

    this@CvPaymentsModule.sendEvent(ACTION_RESULT_RECEIVED, paramMap)
  }

  /**
   * Uses the same "error" key as the missing-activity case in processAction, so JavaScript sees
   * one result shape for failures.
   */
  override fun onError(componentError: ComponentError) {
    val paramMap: MutableMap<String, String> = emptyMap<String, String>().toMutableMap()

    paramMap["error"] = componentError.errorMessage
    this@CvPaymentsModule.sendEvent(ACTION_RESULT_RECEIVED, paramMap)
  }
}
