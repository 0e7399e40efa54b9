package com.teldabex.sdk.usecase.session.configuration

/**
 * One step of the verification setup. MainActivity matches StepType by ordinal, so the order of
 * the constants is part of the contract.
 */
internal class Steps(val type: StepType, val setupId: String?, val order: Int) {
    enum class StepType { Consent, Registration, KycIdentification, FaceAuthentication, Unknown }
}
