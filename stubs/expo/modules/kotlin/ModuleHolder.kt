// Expo host stand-in (expo-modules-core): binds a module to the host's AppContext and calls its functions by name.
package expo.modules.kotlin

import expo.modules.kotlin.modules.Module

class ModuleHolder(val module: Module, appContext: AppContext) {
    init {
        module.appContext = appContext
    }

    val definition = module.definition()

    fun call(functionName: String, arg: Any?): Any? = definition.asyncFunctions.getValue(functionName)(arg)
}
