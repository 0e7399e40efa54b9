/*
 * Sends the form through RegistrationSender under the session's userId. completed fires only after
 * the send returns, so a thrown failure skips it and is left to launchSafely.
 */
package com.teldabex.sdk.registration

import androidx.lifecycle.LiveData
import com.teldabex.sdk.api.registration.RegistrationRequest
import com.teldabex.sdk.base.BaseViewModel
import com.teldabex.sdk.base.CompletedStoreFactory
import com.teldabex.sdk.base.triggerEvent
import com.teldabex.sdk.session.SessionConfig

internal class RegistrationViewModel(
    private val session: SessionConfig,
    private val registrationSender: RegistrationSender
) : BaseViewModel() {
    val completed: LiveData<Unit> by CompletedStoreFactory.create()

    /** Sends the form's fields (key to value) for the identification's id. */
    fun register(fields: Map<String, String>) {
        launchSafely {
            // Each map entry becomes one request.
            registrationSender.sendRegistrations(
                session.userId,
                fields.map { RegistrationRequest(it.key, it.value) }
            )
            completed.triggerEvent()
        }
    }
}
