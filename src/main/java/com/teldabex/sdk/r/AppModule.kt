package com.teldabex.sdk.r

import android.content.Context
import com.teldabex.sdk.TeldabexConfig
import com.teldabex.sdk.di.NetworkModule
import com.teldabex.sdk.di2.module as flowModule
import java.io.File
import org.koin.core.KoinApplication
import org.koin.core.qualifier.named
import org.koin.dsl.module
import com.teldabex.sdk.koin.AppModule as CoreModule

/**
 * Everything the SDK's Koin container holds: the core, flow and network modules plus the glue
 * below for what no other module defines.
 */
internal class AppModule(context: Context, mode: TeldabexConfig.Mode) : (KoinApplication) -> Unit {

    private val appContext: Context = context.applicationContext

    private val networkModule = NetworkModule(mode)

    override fun invoke(app: KoinApplication) {
        app.modules(
            CoreModule.appModule,
            flowModule,
            module(moduleDeclaration = networkModule),
            module {
                // glue definitions
                single<Context> { appContext }
                // Captured images; Teldabex deletes the whole directory after each result.
                single(named("cache")) { File(appContext.cacheDir, "teldabex").apply { mkdirs() } }
                single(named("rec")) { File(appContext.cacheDir, "teldabex_rec") }
                factory { com.teldabex.sdk.facetec.FaceTecService(get(), get()) }
            }
        )
    }
}
