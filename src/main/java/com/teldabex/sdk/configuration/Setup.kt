package com.teldabex.sdk.configuration

import com.teldabex.sdk.usecase.session.configuration.Steps

/**
 * The verification's setup: its steps and whether the screen must be recorded.
 */
internal class Setup(val steps: List<Steps>, val sessionScreenRecording: ScreenRecording) {
    class ScreenRecording(val enabled: Boolean)
}

internal class FaceAuthResponse(val step: Step?) {
    class Step(val faceAuthentication: FaceAuthentication?)
    class FaceAuthentication(val id: String?)
}

internal class SetupIdResponse(val setupId: String)
