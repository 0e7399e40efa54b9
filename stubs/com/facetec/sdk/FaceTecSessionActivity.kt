// FaceTec SDK stand-in (the real SDK can't be had here): a face-scan session that ends at once, with no screen.
package com.facetec.sdk

import android.app.Activity
import java.util.Base64

class FaceTecSessionActivity {
    companion object {
        /** Status every session ends with; a test may set another. */
        @JvmStatic
        var sessionStatus = FaceTecSessionStatus.SESSION_COMPLETED_SUCCESSFULLY

        /** How the processor answered each session, oldest first: "succeed", "retry" or "cancel". */
        @JvmStatic
        val answers = mutableListOf<String>()

        /** Runs a session: the processor gets its result, with a face scan made from the token. */
        @JvmStatic
        fun createAndLaunchSession(activity: Activity, processor: FaceTecFaceScanProcessor, sessionToken: String) {
            val faceScan = Base64.getEncoder().encodeToString("facescan:$sessionToken".toByteArray())
            processor.processSessionWhileFaceTecSDKWaits(
                FaceTecSessionResult(sessionStatus, faceScan),
                FaceTecFaceScanResultCallback()
            )
        }
    }
}

fun interface FaceTecFaceScanProcessor {
    fun processSessionWhileFaceTecSDKWaits(sessionResult: FaceTecSessionResult, callback: FaceTecFaceScanResultCallback)
}

class FaceTecFaceScanResultCallback internal constructor() {
    fun succeed() {
        FaceTecSessionActivity.answers += "succeed"
    }

    fun retry() {
        FaceTecSessionActivity.answers += "retry"
    }

    fun cancel() {
        FaceTecSessionActivity.answers += "cancel"
    }
}

class FaceTecSessionResult internal constructor(val status: FaceTecSessionStatus, val faceScanBase64: String)

enum class FaceTecSessionStatus {
    SESSION_COMPLETED_SUCCESSFULLY,
    SESSION_UNSUCCESSFUL,
    USER_CANCELLED,
    ENCRYPTION_KEY_INVALID,
    UNKNOWN_INTERNAL_ERROR,
    LANDSCAPE_MODE_NOT_ALLOWED,
    REVERSE_PORTRAIT_NOT_ALLOWED,
    LOCKED_OUT,
    MISSING_GUIDANCE_IMAGES,
    NON_PRODUCTION_MODE_KEY_INVALID,
    NON_PRODUCTION_MODE_NETWORK_REQUIRED,
}
