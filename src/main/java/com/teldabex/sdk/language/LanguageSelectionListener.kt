package com.teldabex.sdk.language

import com.teldabex.sdk.enums.Language

/** Told when the user picks another language on the start screen. */
internal interface LanguageSelectionListener {
    fun setLanguage(language: Language)
}
