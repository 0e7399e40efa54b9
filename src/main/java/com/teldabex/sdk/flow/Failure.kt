/*
 * A sealed hierarchy lets callers match exhaustively on the kind of failure, and every case except
 * Empty carries the data that explains it.
 */
package com.teldabex.sdk.flow

import com.teldabex.sdk.verification.VerificationDocument
import com.teldabex.sdk.liveness.LivenessError
import com.teldabex.sdk.waiting.WaitingError

/**
 * Represents failures from the flow.
 */
@Suppress("StringLiteralDuplication")
internal sealed class Failure {
    object Empty : Failure()
    data class VerificationFailure(val errors: List<VerificationDocument>) : Failure()
    data class WaitingFailure(val error: WaitingError) : Failure()
    data class LiveCheckFailure(val error: LivenessError) : Failure()
    data class RecordUploadFailure(val cause: Throwable) : Failure()
    /**
     * Carries only a retry flag, with no error object or cause attached.
     */
    data class IdentificationFailure(val tryAgain: Boolean) : Failure()
}
