// Adyen Checkout 5.x stand-in: configuration of the redirect component.
package com.adyen.checkout.redirect

import com.adyen.checkout.core.Environment
import java.util.Locale

class RedirectConfiguration(val locale: Locale, val environment: Environment, val clientKey: String) {
    class Builder(private val locale: Locale, private val environment: Environment, private val clientKey: String) {
        fun build() = RedirectConfiguration(locale, environment, clientKey)
    }
}
