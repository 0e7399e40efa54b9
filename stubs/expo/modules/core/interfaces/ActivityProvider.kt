// Expo host stand-in (expo-modules-core): gives modules the host's current activity.
package expo.modules.core.interfaces

import android.app.Activity

interface ActivityProvider {
    val currentActivity: Activity?
}
