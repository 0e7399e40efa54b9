/*
 * One key/value pair; BackEndApi.sendRegistrations posts a list of them.
 */
package com.teldabex.sdk.api.registration

internal data class RegistrationRequest(val key: String, val value: String)
