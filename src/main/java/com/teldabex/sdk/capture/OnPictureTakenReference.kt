/*
 * Handles a finished picture when a step is set. It signals camera stop for that step, stores the
 * bytes on the view model, and logs an analytics event for the Captured or Idle state.
 */
package com.teldabex.sdk.capture

import com.teldabex.sdk.logging.AnalyticsEvent
import com.teldabex.sdk.logging.Logger
import com.teldabex.sdk.base.setValueOnMain
import com.teldabex.sdk.filewriter.CaptureState

internal class OnPictureTakenReference(
    private val viewModel: CaptureViewModel,
) : Function1<ByteArray?, Unit> {
    override fun invoke(data: ByteArray?) {
        val step = viewModel.step
        // With no step set, the picture is dropped silently.
        if (step != null) {
            viewModel.stopCamera.setValueOnMain(step)
            // A null picture is stored as an empty array.
            viewModel.imageBytes = data ?: ByteArray(0)
            when (viewModel.captureState) {
                CaptureState.Captured -> {
                    Logger.ErrorLogger.log(AnalyticsEvent.CapturedPictureTaken)
                }
                CaptureState.Idle -> {
                    Logger.ErrorLogger.log(AnalyticsEvent.IdleCapture)
                }
                else -> Unit
            }
        }
    }

}
