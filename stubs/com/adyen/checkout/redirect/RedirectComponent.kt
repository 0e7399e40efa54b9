// Adyen Checkout 5.x stand-in: opens an action's URL in the browser and reads the result from the returning intent.
package com.adyen.checkout.redirect

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.adyen.checkout.components.core.ActionComponentCallback
import com.adyen.checkout.components.core.ActionComponentData
import com.adyen.checkout.components.core.ComponentError
import com.adyen.checkout.components.core.action.Action
import com.adyen.checkout.components.core.internal.ActionComponent
import org.json.JSONObject

class RedirectComponent(private val callback: ActionComponentCallback) : ActionComponent {
    override fun handleAction(action: Action, activity: Activity) {
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(action.url)))
    }

    /** The return URL carries the result as its `redirectResult` query parameter. */
    fun handleIntent(intent: Intent) {
        val redirectResult = intent.data?.getQueryParameter("redirectResult")
        if (redirectResult == null) {
            callback.onError(ComponentError("No redirectResult in the returning intent: ${intent.data}"))
        } else {
            callback.onAdditionalDetails(ActionComponentData(JSONObject().put("redirectResult", redirectResult)))
        }
    }
}
