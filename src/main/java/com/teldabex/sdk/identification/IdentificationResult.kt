package com.teldabex.sdk.identification

import com.teldabex.sdk.usecase.identification.RejectedStatus

/**
 * What the backend reports for an identification: still in progress, or a final Status.
 */
internal sealed class IdentificationResult {
    object InProgress : IdentificationResult()

    sealed class Status : IdentificationResult() {
        /**
         * Accepted and waiting for the final review: the success path.
         */
        object Pending : Status()
        data class Rejected(val reason: RejectedStatus) : Status()
    }
}
