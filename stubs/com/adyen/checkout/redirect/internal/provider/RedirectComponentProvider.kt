// Adyen Checkout 5.x stand-in: creates the redirect component for an activity.
package com.adyen.checkout.redirect.internal.provider

import androidx.fragment.app.FragmentActivity
import com.adyen.checkout.components.core.ActionComponentCallback
import com.adyen.checkout.redirect.RedirectComponent
import com.adyen.checkout.redirect.RedirectConfiguration

class RedirectComponentProvider {
    @Suppress("UNUSED_PARAMETER")
    fun get(activity: FragmentActivity, configuration: RedirectConfiguration, callback: ActionComponentCallback) =
        RedirectComponent(callback)
}
