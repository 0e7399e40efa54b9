// Adyen Checkout 5.x stand-in: creates the generic action component for an activity.
package com.adyen.checkout.action.core.internal.provider

import androidx.fragment.app.FragmentActivity
import com.adyen.checkout.action.core.GenericActionComponent
import com.adyen.checkout.action.core.GenericActionConfiguration
import com.adyen.checkout.components.core.ActionComponentCallback

class GenericActionComponentProvider {
    @Suppress("UNUSED_PARAMETER")
    fun get(activity: FragmentActivity, configuration: GenericActionConfiguration, callback: ActionComponentCallback) =
        GenericActionComponent(callback)
}
