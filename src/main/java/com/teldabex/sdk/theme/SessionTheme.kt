package com.teldabex.sdk.theme

/**
 * Theme of the verification; color is the brand colour as "#RRGGBB".
 */
internal class SessionTheme(val color: String?) {
    companion object {
        @JvmField
        val DEFAULT = SessionTheme(null)
    }
}
