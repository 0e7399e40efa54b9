// Adyen Checkout 5.x stand-in: receives an action component's result or error.
package com.adyen.checkout.components.core

interface ActionComponentCallback {
    fun onAdditionalDetails(actionComponentData: ActionComponentData)
    fun onError(componentError: ComponentError)
}
