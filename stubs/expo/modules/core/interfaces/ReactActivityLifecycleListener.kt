// Expo host stand-in (expo-modules-core): the host's React activity passes its new intents to these listeners.
package expo.modules.core.interfaces

import android.content.Intent

interface ReactActivityLifecycleListener {
    /** Returns true when the listener handled the intent. */
    fun onNewIntent(intent: Intent): Boolean = false
}
