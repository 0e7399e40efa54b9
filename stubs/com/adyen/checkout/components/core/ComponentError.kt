// Adyen Checkout 5.x stand-in: an error reported by a component.
package com.adyen.checkout.components.core

class ComponentError(val errorMessage: String)
