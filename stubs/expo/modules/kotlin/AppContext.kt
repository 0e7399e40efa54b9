// Expo host stand-in (expo-modules-core): what the host gives its modules — context, current activity, event sink.
package expo.modules.kotlin

import android.content.Context
import expo.modules.core.interfaces.ActivityProvider

class AppContext(
    val reactContext: Context?,
    val activityProvider: ActivityProvider?,
    /** Receives every event a module sends: event name and body. */
    val eventListener: (String, Map<String, Any?>) -> Unit,
)
