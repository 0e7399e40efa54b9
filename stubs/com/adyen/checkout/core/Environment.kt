// Adyen Checkout 5.x stand-in: the Adyen environment a configuration targets.
package com.adyen.checkout.core

enum class Environment { TEST, EUROPE }
