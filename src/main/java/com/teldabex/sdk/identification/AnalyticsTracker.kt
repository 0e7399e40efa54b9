package com.teldabex.sdk.identification

import com.teldabex.sdk.di.BackEndApi
import com.teldabex.sdk.usecase.identification.RejectedStatus

/**
 * Reads the identification status of a user from the backend.
 */
internal class AnalyticsTracker(private val api: BackEndApi) {

    suspend fun getIdentification(userId: String): Identification {
        val response = api.getIdentificationStatus(userId)
        return Identification(
            when (response.status) {
                "pending" -> IdentificationResult.Status.Pending
                // The reason is a RejectedStatus name; an unknown one fails like a bad response.
                "rejected" -> IdentificationResult.Status.Rejected(RejectedStatus.valueOf(response.reason.orEmpty()))
                // No status yet: the backend is still checking.
                else -> IdentificationResult.InProgress
            }
        )
    }

    class Identification(val result: IdentificationResult)
}
