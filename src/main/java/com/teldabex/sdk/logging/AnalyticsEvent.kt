/*
 * Logger stores each event as its bare name, so renaming an entry changes the logged text.
 */
package com.teldabex.sdk.logging

/** Events logged by name. */
internal enum class AnalyticsEvent {
    CapturedPictureTaken,
    IdleCapture,
    CameraError,
    CameraOpened,
    SelfieWithDocumentSent,
    FaceTecSessionSucceeded,
    SelectDocumentOpened,
    LivenessCheckFailed,
    IdentificationFailed,
}
