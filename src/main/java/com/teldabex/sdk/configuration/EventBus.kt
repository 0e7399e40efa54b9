package com.teldabex.sdk.configuration

import com.teldabex.sdk.di.BackEndApi
import com.teldabex.sdk.session.SessionRequest

/**
 * Loads the verification's setup and status from the backend.
 */
internal class EventBus(val api: BackEndApi) : ConfigRepository {

    suspend fun getSetup(verificationId: String): Setup = api.getSetup(verificationId)

    // The scan step's id is resolved to the setup id that every later call uses.
    suspend fun resolveSetupId(scanStepId: String, verificationId: String): String =
        api.resolveSetupId(verificationId, scanStepId).setupId

    suspend fun getVerificationStatus(setupId: String): SessionRequest = api.getVerificationStatus(setupId)
}
