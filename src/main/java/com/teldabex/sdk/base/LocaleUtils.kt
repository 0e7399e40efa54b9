/*
 * Switches the app's language: it builds a Locale from the Language's language and country, makes
 * it the JVM default and writes it into the configuration of both the given context's and the
 * application's resources.
 */
package com.teldabex.sdk.base

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import com.teldabex.sdk.enums.Language
import java.util.Locale

object LocaleUtils {

    fun setAppLocale(context: Context, language: Language) {
        val currentLocale: Locale = Locale(
            language.languageString,
            language.country
        )
        Locale.setDefault(currentLocale)
        
        val baseResources = context.resources
        val baseConfig = baseResources.configuration
        baseConfig.setLocale(currentLocale)
        baseResources.updateConfiguration(baseConfig, baseResources.displayMetrics)

        // The application context can hold its own Resources, so both are updated.
        val applicationResources = context.applicationContext.resources
        val applicationConfig = applicationResources.configuration
        applicationConfig.setLocale(currentLocale)
        applicationResources.updateConfiguration(
            applicationConfig,
            applicationResources.displayMetrics
        )
    }
}
