package com.teldabex.sdk.enums

/** Language of the SDK's screens; languageString and country make its Locale. */
enum class Language(val languageString: String, val country: String) {
    English("en", "US"),
    German("de", "DE"),
}
