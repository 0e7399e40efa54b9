package com.teldabex.sdk.registration

import com.teldabex.sdk.api.registration.RegistrationRequest

/**
 * Suspending send of registration requests for one id; failures surface only as exceptions.
 */
internal interface RegistrationSender {
    suspend fun sendRegistrations(id: String, list: List<RegistrationRequest>)
}
