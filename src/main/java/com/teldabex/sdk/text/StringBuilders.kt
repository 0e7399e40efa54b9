package com.teldabex.sdk.text

internal object StringBuilders {
    @JvmStatic
    fun newBuilder(prefix: String) = StringBuilder(prefix)
}
