// Adyen Checkout 5.x stand-in: runs any action that has a URL the way the redirect component does; errors otherwise.
package com.adyen.checkout.action.core

import android.app.Activity
import android.content.Intent
import com.adyen.checkout.components.core.ActionComponentCallback
import com.adyen.checkout.components.core.ComponentError
import com.adyen.checkout.components.core.action.Action
import com.adyen.checkout.components.core.internal.ActionComponent
import com.adyen.checkout.redirect.RedirectComponent

class GenericActionComponent(private val callback: ActionComponentCallback) : ActionComponent {
    private val redirect = RedirectComponent(callback)

    override fun handleAction(action: Action, activity: Activity) {
        if (action.url.isNullOrEmpty()) {
            callback.onError(ComponentError("Action type not supported: ${action.type}"))
        } else {
            redirect.handleAction(action, activity)
        }
    }

    fun handleIntent(intent: Intent) = redirect.handleIntent(intent)
}
