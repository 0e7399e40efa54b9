/*
 * Implements RegistrationSender by handing the token and registration list straight to the
 * back-end API's sendRegistrations call.
 */
package com.teldabex.sdk.registration2

import com.teldabex.sdk.api.registration.RegistrationRequest
import com.teldabex.sdk.di.BackEndApi
import com.teldabex.sdk.registration.RegistrationSender

internal class RegistrationRemoteSource(
        private val api: BackEndApi
) : RegistrationSender {

    override suspend fun sendRegistrations(
            token: String,
            list: List<RegistrationRequest>
    ) {
        // The token goes in as the authorization argument; nothing is caught here, so any API
        // exception reaches the caller.
        api.sendRegistrations(authorization = token, registrationList = list)
    }

}
