package com.teldabex.sdk.liveness

import com.facetec.sdk.FaceTecSessionStatus

/**
 * Why a liveness check did not succeed. Cancelled and Unknown end the FaceTec session; the flow
 * turns Cancelled into a cancelled result and TooManyAttempts into its own screen.
 */
internal sealed class LivenessError {
    object Cancelled : LivenessError()
    object Unknown : LivenessError()
    object TooManyAttempts : LivenessError()
    data class SessionFailed(val status: FaceTecSessionStatus) : LivenessError()
}
