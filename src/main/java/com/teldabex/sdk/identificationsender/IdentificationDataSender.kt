/*
 * Declares one suspending call that sends IdentificationData for a user id.
 */
package com.teldabex.sdk.identificationsender

import com.teldabex.sdk.identificationdata.IdentificationData

internal interface IdentificationDataSender {
    suspend fun sendIdentificationData(userId: String, identificationData: IdentificationData)
}
