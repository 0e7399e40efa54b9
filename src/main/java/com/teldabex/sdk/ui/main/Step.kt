package com.teldabex.sdk.ui.main

/**
 * The screens of the flow. order places a step in the flow: it drives the progress bar, and
 * StepController advances only when a completed step has the order of the step shown. START and
 * FORCE_START share one order (the start screen reports both as START); screens before TERMS show
 * no progress bar.
 */
internal enum class Step(val order: Int) {
    INITIALIZE(0),
    START(0),
    FORCE_START(0),
    TERMS(1),
    REGISTRATION(2),
    SELECT_DOCUMENT(3),
    CAPTURE_DOCUMENT_FRONT_INSTRUCTIONS(4),
    TAKE_DOCUMENT_FRONT(5),
    CAPTURE_DOCUMENT_BACK_INSTRUCTIONS(6),
    TAKE_DOCUMENT_BACK(7),
    CAPTURE_FACE_INSTRUCTIONS(8),
    TAKE_FACE(9),
    SELECT_POA_METHOD(10),
    CAPTURE_POA_INSTRUCTIONS(11),
    CAPTURE_POA(12),
    UPLOAD_POA(13),
    CAPTURE_SELFIE_WITH_DOCUMENT_INSTRUCTIONS(14),
    TAKE_SELFIE_WITH_DOCUMENT(15),
    COMPARE(16),
    WAITING(17),
    FACE_AUTH(18),
    FACE_AUTH_SUCCESS(19),
    IDENTIFICATION_WAITING_PAGE(20),
    IDENTIFICATION_WAITING_PAGE_RESULT(21),
    TOO_MANY_ATTEMPTS(22),
    SUCCESS(23),
    FINISH(24)
}
