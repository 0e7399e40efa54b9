// Expo host stand-in (expo-modules-core): the module definition DSL (Name, Events, AsyncFunction).
package expo.modules.kotlin.modules

class ModuleDefinitionData(
    val name: String,
    val eventNames: List<String>,
    val asyncFunctions: Map<String, (Any?) -> Any?>,
)

class ModuleDefinitionBuilder {
    private var name = ""
    private val eventNames = mutableListOf<String>()
    private val asyncFunctions = mutableMapOf<String, (Any?) -> Any?>()

    fun Name(name: String) {
        this.name = name
    }

    fun Events(vararg events: String) {
        eventNames += events
    }

    /** The host calls the function by name with its one argument (already of type P0) and gets its result. */
    @Suppress("UNCHECKED_CAST")
    fun <R, P0> AsyncFunction(name: String, body: (P0) -> R) {
        asyncFunctions[name] = { arg -> body(arg as P0) }
    }

    fun build() = ModuleDefinitionData(name, eventNames, asyncFunctions)
}

@Suppress("FunctionName", "UnusedReceiverParameter")
inline fun Module.ModuleDefinition(block: ModuleDefinitionBuilder.() -> Unit): ModuleDefinitionData =
    ModuleDefinitionBuilder().apply(block).build()
