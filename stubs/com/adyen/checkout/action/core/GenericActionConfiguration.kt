// Adyen Checkout 5.x stand-in: configuration of the generic action component.
package com.adyen.checkout.action.core

import com.adyen.checkout.core.Environment
import java.util.Locale

class GenericActionConfiguration(val locale: Locale, val environment: Environment, val clientKey: String) {
    class Builder(private val locale: Locale, private val environment: Environment, private val clientKey: String) {
        fun build() = GenericActionConfiguration(locale, environment, clientKey)
    }
}
