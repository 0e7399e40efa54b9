// Adyen Checkout 5.x stand-in: a payment action from the backend (type and, for browser actions, its URL).
package com.adyen.checkout.components.core.action

import org.json.JSONObject

class Action(val type: String?, val url: String?) {
    class Serializer {
        fun deserialize(jsonObject: JSONObject) = Action(jsonObject.optString("type"), jsonObject.optString("url"))
    }

    companion object {
        @JvmField
        val SERIALIZER = Serializer()
    }
}
