/*
 * Wraps the backend's device-info call for one verification.
 */
package com.teldabex.sdk.processing

import android.os.Build
import com.teldabex.sdk.di.BackEndApi
import com.teldabex.sdk.di.DeviceInfoRequest
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers

/**
 * Sends the device's details for a verification, on its own dispatcher.
 */
internal class ProcessingClient(
    private val api: BackEndApi,
    val dispatcher: CoroutineContext = Dispatchers.IO
) {
    /**
     * The request is filled from the running device's Build values: manufacturer, model and
     * Android release.
     */
    suspend fun sendDeviceInfo(verificationId: String) = api.sendDeviceInfo(
        verificationId,
        DeviceInfoRequest(Build.MANUFACTURER, Build.MODEL, Build.VERSION.RELEASE)
    )
}
