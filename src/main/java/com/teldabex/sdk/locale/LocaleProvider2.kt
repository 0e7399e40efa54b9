package com.teldabex.sdk.locale

import android.content.Context
import com.teldabex.sdk.base.LocaleUtils
import com.teldabex.sdk.enums.Language

/** Applies the session's language to the app's resources. */
internal class LocaleProvider2 {
    fun setLocale(context: Context, language: Language) = LocaleUtils.setAppLocale(context, language)
}
