// FaceTec SDK stand-in (the real SDK can't be had here): initialisation and the settings the project applies.
package com.facetec.sdk

import android.content.Context
import android.os.Handler
import android.os.Looper

object FaceTecSDK {

    fun interface InitializeCallback {
        fun onCompletion(successful: Boolean)
    }

    // What the project applied last; a session has no screen here, so nothing reads them.
    private var customization = FaceTecCustomization()
    private var maxAuditTrailImages: FaceTecAuditTrailImagesToReturn? = null

    @JvmStatic
    fun setCustomization(customization: FaceTecCustomization) {
        this.customization = customization
    }

    @JvmStatic
    fun setMaxAuditTrailImages(images: FaceTecAuditTrailImagesToReturn) {
        maxAuditTrailImages = images
    }

    /** Reports later on the main thread, success when every key is given, as the real SDK does for valid keys. */
    @JvmStatic
    fun initializeInProductionMode(
        context: Context,
        productKey: String,
        deviceKeyIdentifier: String,
        faceScanEncryptionKey: String,
        callback: InitializeCallback
    ) {
        Handler(Looper.getMainLooper()).post {
            callback.onCompletion(
                productKey.isNotEmpty() && deviceKeyIdentifier.isNotEmpty() && faceScanEncryptionKey.isNotEmpty()
            )
        }
    }
}

enum class FaceTecAuditTrailImagesToReturn { UP_TO_SIX }
