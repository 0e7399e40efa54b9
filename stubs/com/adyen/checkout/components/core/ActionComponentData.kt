// Adyen Checkout 5.x stand-in: the details an action produced (e.g. {"redirectResult": ...}).
package com.adyen.checkout.components.core

import org.json.JSONObject

class ActionComponentData(val details: JSONObject?)
