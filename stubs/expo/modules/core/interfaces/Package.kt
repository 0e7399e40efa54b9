// Expo host stand-in (expo-modules-core): a package the host asks for its activity lifecycle listeners.
package expo.modules.core.interfaces

import android.content.Context

interface Package {
    fun createReactActivityLifecycleListeners(activityContext: Context): List<ReactActivityLifecycleListener> =
        emptyList()
}
