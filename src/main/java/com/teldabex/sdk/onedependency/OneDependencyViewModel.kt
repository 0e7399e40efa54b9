package com.teldabex.sdk.onedependency

import com.teldabex.sdk.base.BaseViewModel
import com.teldabex.sdk.enums.Language
import com.teldabex.sdk.session.SessionConfig

/**
 * View model of the default start screen: keeps the chosen language in the session, so the locale
 * MainActivity applies on (re)creation is the chosen one.
 */
internal class OneDependencyViewModel(private val session: SessionConfig) : BaseViewModel() {
    val language: Language get() = session.language

    fun selectLanguage(language: Language) {
        session.language = language
    }
}
