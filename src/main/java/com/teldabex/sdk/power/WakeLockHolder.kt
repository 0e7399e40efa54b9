package com.teldabex.sdk.power

import android.content.Context
import android.os.PowerManager

/**
 * Holds the screen wake lock of a liveness screen; the screen creates, acquires and releases it.
 */
internal class WakeLockHolder(context: Context) {
    val powerManager: PowerManager? = context.getSystemService(Context.POWER_SERVICE) as? PowerManager
    var wakeLock: PowerManager.WakeLock? = null
}
