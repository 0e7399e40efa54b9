package com.teldabex.sdk.registration

import com.teldabex.sdk.api.registration.RegistrationRequest

/**
 * Suspending send of registration requests; failures surface only as exceptions.
 */
internal interface RegistrationSender {
    suspend fun sendRegistrations(token: String, list: List<RegistrationRequest>)
}
