// FaceTec SDK stand-in (the real SDK can't be had here): the look settings the project sets.
package com.facetec.sdk

class FaceTecCustomization {
    var guidanceCustomization = FaceTecGuidanceCustomization()
    var frameCustomization = FaceTecFrameCustomization()
    var feedbackCustomization = FaceTecFeedbackCustomization()
    var overlayCustomization = FaceTecOverlayCustomization()
    var ovalCustomization = FaceTecOvalCustomization()
    var resultScreenCustomization = FaceTecResultScreenCustomization()
    var cancelButtonCustomization = FaceTecCancelButtonCustomization()
    var vocalGuidanceCustomization = FaceTecVocalGuidanceCustomization()
}

class FaceTecGuidanceCustomization {
    var backgroundColors = 0
    var buttonBackgroundNormalColor = 0
    var buttonBackgroundHighlightColor = 0
    var buttonBackgroundDisabledColor = 0
    var readyScreenTextBackgroundColor = 0
    var readyScreenOvalFillColor = 0
    var foregroundColor = 0
}

class FaceTecFrameCustomization {
    var backgroundColor = 0
    var cornerRadius = 0
    var borderWidth = 0
}

class FaceTecFeedbackCustomization {
    var backgroundColors = 0
    var textColor = 0
}

class FaceTecOverlayCustomization {
    var showBrandingImage = true
    var backgroundColor = 0
}

class FaceTecOvalCustomization {
    var progressColor1 = 0
    var progressColor2 = 0
    var strokeColor = 0
    var progressStrokeWidth = 0
    var strokeWidth = 0
    var progressRadialOffset = 0
}

class FaceTecResultScreenCustomization {
    var activityIndicatorColor = 0
    var foregroundColor = 0
    var resultAnimationBackgroundColor = 0
    var uploadProgressFillColor = 0
    var resultAnimationForegroundColor = 0
    var uploadProgressTrackColor = 0
}

class FaceTecCancelButtonCustomization {
    /**
     * This stub keeps only DISABLED; the real SDK's enum also has TOP_LEFT, TOP_RIGHT and CUSTOM.
     */
    enum class ButtonLocation { DISABLED }

    var customImage = 0
    private var buttonLocation: ButtonLocation? = null

    fun setLocation(location: ButtonLocation) {
        buttonLocation = location
    }
}

class FaceTecVocalGuidanceCustomization {
    /**
     * Only NO_VOCAL_GUIDANCE exists here; the real SDK also offers minimal and full vocal
     * guidance.
     */
    enum class VocalGuidanceMode { NO_VOCAL_GUIDANCE }

    var mode: VocalGuidanceMode? = null
}
