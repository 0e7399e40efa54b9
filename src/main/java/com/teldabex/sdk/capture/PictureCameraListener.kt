/*
 * Adapts the CameraView listener: camera errors and camera openings are only logged, while each
 * taken picture's raw bytes go to the callback passed in at construction.
 */
package com.teldabex.sdk.capture

import com.otaliastudios.cameraview.CameraException
import com.otaliastudios.cameraview.CameraListener
import com.otaliastudios.cameraview.CameraOptions
import com.otaliastudios.cameraview.PictureResult
import com.teldabex.sdk.logging.AnalyticsEvent
import com.teldabex.sdk.logging.Logger

internal class PictureCameraListener(
    val callback: (ByteArray) -> Unit,
) : CameraListener() {
    override fun onCameraError(exception: CameraException) {
        Logger.ErrorLogger.log(AnalyticsEvent.CameraError)
    }

    override fun onCameraOpened(options: CameraOptions) {
        Logger.ErrorLogger.log(AnalyticsEvent.CameraOpened)
    }

    override fun onPictureTaken(result: PictureResult) {
        // No decoding happens here, so the callback gets the bytes exactly as the result holds
        // them.
        result.data.let(callback)
    }
}
