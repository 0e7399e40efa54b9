// Adyen Checkout 5.x stand-in: a component that runs an action in the given activity.
package com.adyen.checkout.components.core.internal

import android.app.Activity
import com.adyen.checkout.components.core.action.Action

interface ActionComponent {
    fun handleAction(action: Action, activity: Activity)
}
