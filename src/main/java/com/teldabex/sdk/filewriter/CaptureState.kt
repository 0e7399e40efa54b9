package com.teldabex.sdk.filewriter

/**
 * What a capture screen takes: Captured = document front, Idle = document back, Face = selfie with
 * the document, Poa = proof-of-address document. The name is sent as the side/kind of the upload.
 */
enum class CaptureState { Idle, Captured, Face, Poa }
