// Expo host stand-in (expo-modules-core): base class of a native module; a ModuleHolder binds it to its AppContext.
package expo.modules.kotlin.modules

import expo.modules.kotlin.AppContext

abstract class Module {
    lateinit var appContext: AppContext
        internal set

    abstract fun definition(): ModuleDefinitionData

    /** Hands the event to the host that owns the AppContext. */
    fun sendEvent(name: String, body: Map<String, Any?>) {
        appContext.eventListener(name, body)
    }
}
