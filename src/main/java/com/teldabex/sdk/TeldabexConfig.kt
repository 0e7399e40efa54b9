/*
 * Holds the settings of one identification as an immutable data class in which every field has a
 * default. Builder starts from all defaults and replaces one field per call through copy. Calls
 * can therefore come in any order, and a later call for the same field wins. Fields without a
 * Builder method keep their defaults until other code makes a copy.
 */
package com.teldabex.sdk

import com.teldabex.sdk.enums.Language
import com.teldabex.sdk.enums.LivenessCheck
import com.teldabex.sdk.enums.NFCScan
import com.teldabex.sdk.loading.LoadingFragmentProvider
import com.teldabex.sdk.screen.LoadingScreenProvider
import com.teldabex.sdk.screen.StepScreenProvider
import com.teldabex.sdk.start.DefaultStartScreenProvider
import com.teldabex.sdk.success.DefaultSuccessScreenProvider

/**
 * Settings of one identification. The host builds it with [Builder]; nfcScan, livenessCheck and the fields from
 * screenRecording on are filled by the SDK from the verification's setup.
 */
data class TeldabexConfig(
    val mode: Mode = Mode.PRODUCTION,
    // Address of the verification backend, e.g. "https://host/api/"
    val baseUrl: String = "",
    val identityVerificationId: String = "",
    val language: Language = Language.English,
    val nfcScan: NFCScan = NFCScan.Optional,
    val showSplashScreen: Boolean = false,
    val showStartScreen: Boolean = true,
    val showSuccess: Boolean = true,
    val showSelfieWithDocumentScreen: Boolean = true,
    val livenessCheck: LivenessCheck = LivenessCheck.Active,
    val startScreenProvider: StepScreenProvider = DefaultStartScreenProvider,
    val successScreenProvider: StepScreenProvider = DefaultSuccessScreenProvider,
    val loadingScreenProvider: LoadingScreenProvider = LoadingFragmentProvider.INSTANCE,
    val screenRecording: Boolean = false,
    val mustHaveCameraReady: Boolean = false,
    val selfie: Boolean = false,
    val flipEnabled: Boolean = false,
    val backScanEnabled: Boolean = false,
) {
    /**
     * The host's choice of mode; the example host uses TEST.
     */
    enum class Mode { TEST, PRODUCTION }

    class Builder {
        /**
         * Never changed in place, only replaced by a copy, so a config already returned by build()
         * stays as it was when the Builder is used again.
         */
        private var config = TeldabexConfig()

        fun mode(mode: Mode) = apply { config = config.copy(mode = mode) }
        fun baseUrl(url: String) = apply { config = config.copy(baseUrl = url) }
        fun identityVerificationId(id: String) = apply { config = config.copy(identityVerificationId = id) }
        fun language(language: Language) = apply { config = config.copy(language = language) }
        fun nfcScan(nfcScan: NFCScan) = apply { config = config.copy(nfcScan = nfcScan) }
        fun showSplashScreen(show: Boolean) = apply { config = config.copy(showSplashScreen = show) }
        fun showStartScreen(show: Boolean) = apply { config = config.copy(showStartScreen = show) }
        fun showSuccess(show: Boolean) = apply { config = config.copy(showSuccess = show) }
        fun showSelfieWithDocumentScreen(show: Boolean) = apply { config = config.copy(showSelfieWithDocumentScreen = show) }
        fun livenessCheck(check: LivenessCheck) = apply { config = config.copy(livenessCheck = check) }
        fun startScreenProvider(provider: StepScreenProvider) = apply { config = config.copy(startScreenProvider = provider) }
        fun successScreenProvider(provider: StepScreenProvider) = apply { config = config.copy(successScreenProvider = provider) }
        fun loadingScreenProvider(provider: LoadingScreenProvider) = apply { config = config.copy(loadingScreenProvider = provider) }
        /**
         * Returns the current copy; calling build() twice without changes in between gives the
         * same instance.
         */
        fun build() = config
    }
}
