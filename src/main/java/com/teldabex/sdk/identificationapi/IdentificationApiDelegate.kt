/*
 * Implements IdentificationDataSender by passing each user id and identification data unchanged to
 * BackEndApi.sendIdentification, suspending until that call returns.
 */
package com.teldabex.sdk.identificationapi

import com.teldabex.sdk.di.BackEndApi
import com.teldabex.sdk.identificationdata.IdentificationData
import com.teldabex.sdk.identificationsender.IdentificationDataSender

internal class IdentificationApiDelegate(
    private val api: BackEndApi
) : IdentificationDataSender {

    override suspend fun sendIdentificationData(
        userId: String,
        identificationData: IdentificationData
    ) {
        api.sendIdentification(
            userId,
            identificationData
        )
    }
}
