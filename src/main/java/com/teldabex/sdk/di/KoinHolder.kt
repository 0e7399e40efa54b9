package com.teldabex.sdk.di

import com.teldabex.sdk.TeldabexConfig
import java.util.concurrent.atomic.AtomicReference
import org.koin.core.Koin
import org.koin.dsl.KoinAppDeclaration
import org.koin.dsl.koinApplication

/**
 * Holds the SDK's own Koin container, kept apart from GlobalContext so a host app's Koin is untouched.
 */
internal object KoinHolder {
    val instance = AtomicReference<Koin>()

    // Mode the running container was built for; null until the first start.
    var currentMode: TeldabexConfig.Mode? = null

    fun get(): Koin = instance.get()

    fun startKoin(declaration: KoinAppDeclaration) {
        instance.set(koinApplication(declaration).koin)
    }

    // Does nothing when no container runs.
    fun stopKoin() {
        instance.getAndSet(null)?.close()
    }
}
