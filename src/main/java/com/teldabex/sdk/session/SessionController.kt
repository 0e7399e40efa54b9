/*
 * Prepares one identity verification session and keeps its results in the shared SessionConfig.
 * Theme, setup and verification status come from remote services, and a derived config is pushed
 * into Teldabex.init. The FaceTec face-scan SDK is then initialised with fetched keys and the
 * app's color resources. startSession runs these in a fixed order: reset state, load theme,
 * validate setup (which itself runs configureSession), initialise FaceTec, then configureSession
 * once more. Failures surface as exceptions: WrongBuildException, an IOException when FaceTec
 * initialisation fails, or whatever the service calls throw.
 */
package com.teldabex.sdk.session

import android.app.Activity
import android.graphics.Color
import androidx.core.content.ContextCompat
import com.facetec.sdk.FaceTecAuditTrailImagesToReturn
import com.facetec.sdk.FaceTecCancelButtonCustomization
import com.facetec.sdk.FaceTecCustomization
import com.facetec.sdk.FaceTecFeedbackCustomization
import com.facetec.sdk.FaceTecFrameCustomization
import com.facetec.sdk.FaceTecGuidanceCustomization
import com.facetec.sdk.FaceTecOvalCustomization
import com.facetec.sdk.FaceTecOverlayCustomization
import com.facetec.sdk.FaceTecSDK
import com.facetec.sdk.FaceTecVocalGuidanceCustomization
import com.teldabex.sdk.Teldabex
import com.teldabex.sdk.TeldabexConfig
import com.teldabex.sdk.R
import com.teldabex.sdk.WrongBuildException
import com.teldabex.sdk.auth.ScanEngine
import com.teldabex.sdk.configuration.EventBus
import com.teldabex.sdk.processing.ProcessingClient
import com.teldabex.sdk.enums.Language
import com.teldabex.sdk.enums.LivenessCheck
import com.teldabex.sdk.enums.NFCScan
import com.teldabex.sdk.theme.SessionTheme
import com.teldabex.sdk.usecase.document.DocumentPart
import com.teldabex.sdk.usecase.document.DocumentType
import com.teldabex.sdk.usecase.session.configuration.Steps.StepType
import java.io.IOException
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.withContext

/**
 * All mutable session state is written to session. The four other collaborators only fetch or send
 * data, and their parameter names differ from their types.
 */
class SessionController internal constructor(
    private val session: SessionConfig,
    private val documentRepository: DocumentRepository,
    private val sendDeviceInfoUseCase: ProcessingClient,
    private val livenessKeysUseCase: ScanEngine,
    private val configurationApiService: EventBus
) {

    /**
     * After both calls, theme holds getThemeConfig's result because the second assignment
     * overwrites the first. getTheme's value stays only if getThemeConfig throws.
     */
    suspend fun loadTheme(verificationId: String) {

        session.theme = documentRepository.httpClient.getTheme(verificationId)

        session.theme = documentRepository.httpClient.getThemeConfig(verificationId)
    }

    /**
     * The first KycIdentification step's setupId is resolved into a verification status, and that
     * status decides the global Teldabex config. The FaceAuthentication step only triggers a
     * face-auth status fetch. Device info is sent on every call, before the scan-step check.
     */
    suspend fun configureSession(verificationId: String) {

        val setup = configurationApiService.getSetup(verificationId)

        // This stays null when no KycIdentification step exists or its setupId is null. find takes
        // only the first step of a type, so later duplicates are ignored.
        var scanStepId: String? = null

        setup.steps.find { it.type == StepType.KycIdentification }?.setupId?.let {
            scanStepId = it
        }

        setup.steps.find { it.type == StepType.FaceAuthentication }?.setupId?.let {
            // This runs only when a FaceAuthentication step with a non-null setupId exists.
            // Otherwise session.faceAuth keeps whatever it held before, which startSession sets to
            // null.
            val faceAuthResponse = configurationApiService.api.getFaceAuthStatus(verificationId)
            // faceAuth becomes null when the response carries no step or no faceAuthentication.
            session.faceAuth = faceAuthResponse.step?.faceAuthentication?.id
        }
        // Suspends on the client's dispatcher until sendDeviceInfo returns. An exception here
        // aborts everything after it, including the Teldabex.init calls.
        withContext(sendDeviceInfoUseCase.dispatcher) {
            sendDeviceInfoUseCase.sendDeviceInfo(verificationId)
        }

        // With no scan step, only screenRecording changes in the config. configuration, screens,
        // userId and steps keep their earlier values.
        if (scanStepId == null) {
            // copy keeps every other field of the current global config, so only the recording
            // flag is replaced.
            Teldabex.init(
                Teldabex.config.copy(
                    screenRecording = setup.sessionScreenRecording.enabled
                ))
            return
        }

        // scanStepId is a var captured by a lambda, so Kotlin cannot smart-cast it. The null check
        // and return above mean it is non-null here.
        val setupId = configurationApiService.resolveSetupId(scanStepId!!, verificationId)

        // The status is fetched for the resolved setup id, not for the raw step id.
        val status = configurationApiService.getVerificationStatus(setupId)

        // This throws before configuration is stored or Teldabex is re-initialised.
        if (status.nfc.enabled) {
            throw WrongBuildException()
        }

        session.configuration = status

        // Each flag is derived from status. For example, selfieEnabled true with items
        // [SelfieWithDoc] gives selfie true, while items [ProofOfAddress] gives false. flipEnabled
        // is true when any DriverLicense document lists a Back part. nfcScan matches enum names
        // case-insensitively and falls back to No. mustHaveCameraReady is the inverse of the
        // cameraReady value set by validateSetup.
        Teldabex.init(Teldabex.config.copy(
            mustHaveCameraReady = !session.cameraReady,
            selfie = status.requirements.selfieEnabled && status.requirements.items.find { it == DocumentRequirements.Requirement.SelfieWithDoc } != null,
            nfcScan = if (status.nfc.enabled) NFCScan.values()
                .find { it.name.equals(status.nfc.scan.name, true) }
                ?: NFCScan.No else NFCScan.No,
            flipEnabled = status.documentInfo.documents.find { it.type == DocumentType.DriverLicense && it.parts.any { p -> p == DocumentPart.Back } } != null,
            livenessCheck = if (status.livenessMode.active) LivenessCheck.Active else LivenessCheck.Passive,
            backScanEnabled = status.proof.enabled,
            screenRecording = setup.sessionScreenRecording.enabled
        ))

        // proofOfAddress is true only when ProofOfAddress is among the requirements.
        session.proofOfAddress = status.requirements.items.any { it == DocumentRequirements.Requirement.ProofOfAddress }
        // The screens list is the documents list from the status as returned.
        session.screens = status.documentInfo.documents
        // userId holds the resolved setup id, not the verification id.
        session.userId = setupId
        // toMutableList makes a new list, so the later clear() in startSession leaves setup.steps
        // untouched.
        session.steps = setup.steps.toMutableList()
    }

    /**
     * Setups with screen recording enabled are rejected first. Camera readiness is then recorded
     * from the Consent step, and configureSession runs, which fetches the setup a second time.
     */
    suspend fun validateSetup(verificationId: String) {

        val setup = configurationApiService.getSetup(verificationId)

        if (setup.sessionScreenRecording.enabled) throw WrongBuildException()

        // A step whose order is -1 counts the same as a missing step. For example, a Consent step
        // with order 2 gives true, so cameraReady becomes false and configureSession sets
        // mustHaveCameraReady true.
        val mustHaveCameraReady = setup.steps.find { it.type == StepType.Consent }?.let {
            it.order != -1
        } ?: false

        val mustAcceptConsent = setup.steps.find { it.type == StepType.Registration }?.let {
            it.order != -1
        } ?: false

        // This must be set before configureSession below, which reads it into the global config.
        session.cameraReady = !mustHaveCameraReady

        configureSession(verificationId)
    }

    /**
     * Every session field is reset first, so nothing from an earlier session leaks into this one.
     * Because validateSetup already calls configureSession, configureSession runs twice here: the
     * setup is fetched and device info is sent on each run.
     */
    suspend fun startSession(config: TeldabexConfig, activity: Activity) {

        session.steps.clear()
        session.userId = ""
        session.faceAuth = null
        session.theme = SessionTheme.DEFAULT
        session.cameraReady = false
        session.screens = emptyList()
        session.proofOfAddress = false
        session.documentType = null
        // This default is replaced a few lines below by config.language.
        session.language = Language.English

        // Queued events and the stored verification status are dropped along with the other
        // fields.
        session.pendingEvents.clear()
        session.configuration = null

        session.language = config.language

        val verificationId = config.identityVerificationId

        // If theme loading or validation throws, FaceTec is never initialised. If FaceTec
        // initialisation fails, the final configureSession does not run.
        loadTheme(verificationId)
        validateSetup(verificationId)
        initializeFaceTec(activity)
        configureSession(verificationId)

    }

    /**
     * Keys are fetched and the apiKey is kept in session. A customization is built from the app's
     * color resources and applied process-wide. The function then suspends until FaceTec reports
     * whether production-mode initialisation succeeded.
     */
    suspend fun initializeFaceTec(activity: Activity) {

                val keys = livenessKeysUseCase.getKeys()
                session.apiKey = keys.apiKey

                // A fresh customization object is used, and each sub-customization below is
                // replaced with a new instance, except the result screen.
                val customization = FaceTecCustomization()

                // Guidance Screens
                customization.guidanceCustomization = FaceTecGuidanceCustomization().apply {
                    backgroundColors = ContextCompat.getColor(
                        activity,
                        R.color.teldabexActiveLivenessCameraFilter
                    )
                    buttonBackgroundNormalColor = ContextCompat.getColor(
                        activity,
                        R.color.teldabexColorButton
                    )
                    buttonBackgroundHighlightColor = ContextCompat.getColor(
                        activity,
                        R.color.teldabexHighlightButtonColor
                    )
                    buttonBackgroundDisabledColor = ContextCompat.getColor(
                        activity,
                        R.color.teldabexDisabledButtonColor
                    )
                    readyScreenTextBackgroundColor = ContextCompat.getColor(
                        activity,
                        R.color.teldabexTextColor
                    )
                    readyScreenOvalFillColor = ContextCompat.getColor(
                        activity,
                        android.R.color.transparent
                    )
                    foregroundColor = ContextCompat.getColor(activity, R.color.teldabexTextColor)
                }

                // Frame customization
                customization.frameCustomization = FaceTecFrameCustomization().apply {
                    backgroundColor = ContextCompat.getColor(
                        activity,
                        R.color.teldabexActiveLivenessCameraFilter
                    )
                    // With zero corner radius and zero border width, the frame has square,
                    // unbordered edges.
                    cornerRadius = 0
                    borderWidth = 0
                }

                customization.feedbackCustomization = FaceTecFeedbackCustomization().apply {
                    backgroundColors = ContextCompat.getColor(
                        activity,
                        R.color.teldabexActiveLivenessCameraFilter
                    )
                    textColor = ContextCompat.getColor(activity, R.color.teldabexTextColor)
                }

                // The branding image is hidden and the overlay background is plain white.
                customization.overlayCustomization = FaceTecOverlayCustomization().apply {
                    showBrandingImage = false
                    backgroundColor = Color.WHITE
                }


                // Oval customization
                customization.ovalCustomization = FaceTecOvalCustomization().apply {
                    progressColor1 = ContextCompat.getColor(
                        activity,
                        R.color.teldabexActiveLivenessOvalProgressColor
                    )
                    progressColor2 = ContextCompat.getColor(
                        activity,
                        R.color.teldabexActiveLivenessOvalProgressColorSecondary
                    )
                    strokeColor = ContextCompat.getColor(
                        activity,
                        R.color.teldabexColorAlmostTransparent
                    )
                    progressStrokeWidth = 6
                    strokeWidth = 6
                    progressRadialOffset = 12
                }

                // Result screen customization
                customization.resultScreenCustomization = customization.resultScreenCustomization.apply {
                    activityIndicatorColor = ContextCompat.getColor(
                        activity,
                        R.color.teldabexActiveLivenessResultActivityIndicatorColor
                    )
                    foregroundColor = ContextCompat.getColor(
                        activity,
                        R.color.teldabexActiveLivenessResultForegroundColor
                    )
                    resultAnimationBackgroundColor = ContextCompat.getColor(
                        activity,
                        R.color.teldabexActiveLivenessResultAnimationBackgroundColor
                    )
                    uploadProgressFillColor = ContextCompat.getColor(
                        activity,
                        R.color.teldabexActiveLivenessResultUploadProgressColor
                    )
                    resultAnimationForegroundColor = ContextCompat.getColor(
                        activity,
                        R.color.teldabexActiveLivenessResultAnimationForegroundColor
                    )
                    uploadProgressTrackColor = ContextCompat.getColor(
                        activity,
                        R.color.teldabexActiveLivenessResultUploadProgressTrackColor
                    )
                }

                // A custom close icon is assigned, while the button location is set to DISABLED.
                customization.cancelButtonCustomization = FaceTecCancelButtonCustomization().apply {
                    customImage = R.drawable.teldabex_close_white_icon
                    setLocation(FaceTecCancelButtonCustomization.ButtonLocation.DISABLED)
                }
                // Vocal guidance is switched off entirely.
                customization.vocalGuidanceCustomization = FaceTecVocalGuidanceCustomization().apply {
                    mode = FaceTecVocalGuidanceCustomization.VocalGuidanceMode.NO_VOCAL_GUIDANCE
                }


                // The customization and the audit-trail limit are set on the SDK before
                // initialisation starts.
                FaceTecSDK.setCustomization(customization)
                // At most six audit-trail images are returned per session.
                FaceTecSDK.setMaxAuditTrailImages(FaceTecAuditTrailImagesToReturn.UP_TO_SIX)
                // Waits for the SDK's answer, so a failure reaches the caller of startSession.
                suspendCoroutine { continuation ->
                    FaceTecSDK.initializeInProductionMode(activity, keys.productKey,
                        keys.deviceKeyIdentifier, keys.faceScanEncryptionKey, initializeCallback(continuation))
                }

    }

    /**
     * The SDK's boolean result becomes a resume of the suspended initializeFaceTec. If the
     * callback fired a second time, resuming again would throw IllegalStateException, because a
     * continuation can be resumed only once.
     */
    fun initializeCallback(continuation: Continuation<Unit>) : FaceTecSDK.InitializeCallback {
        return FaceTecSDK.InitializeCallback { successful ->
            if (!successful) {
                // Resumes initializeFaceTec with the failure, so it is thrown there.
                continuation.resumeWithException(IOException("FacetecSDKInitializationFailure"))
            } else continuation.resume(Unit)
        }
    }
}
