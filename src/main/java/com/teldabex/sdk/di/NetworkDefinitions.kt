/*
 * Koin definitions for the network layer, kept as function values that a module can register. The
 * chain runs from the "base" OkHttp client with its timeouts, to the "main" client with
 * ErrorInterceptor added, then to Retrofit, then to BackEndApi. The repositories and delegates
 * then take BackEndApi or other parts through get(). Each dependency is resolved from the scope by
 * type, or by the name "base" or "main" for the two OkHttp clients. Each one must therefore be
 * registered under that type or name in the same container.
 */
package com.teldabex.sdk.di

import com.google.gson.Gson
import com.teldabex.sdk.Teldabex
import com.teldabex.sdk.TeldabexConfig
import com.teldabex.sdk.api.additionaldocument.AdditionalDocumentRepositoryImpl
import com.teldabex.sdk.auth.AuthHttpClient
import com.teldabex.sdk.configuration.EventBus
import com.teldabex.sdk.http.ErrorInterceptor
import com.teldabex.sdk.identificationapi.IdentificationApiDelegate
import com.teldabex.sdk.localization.LocalizationRepositoryImpl
import com.teldabex.sdk.logs.LogUploader
import com.teldabex.sdk.registration2.RegistrationRemoteSource
import com.teldabex.sdk.remote.SessionRepositoryImpl
import com.teldabex.sdk.reporting.ReportRepositoryImpl
import com.teldabex.sdk.scan.DocumentSubmitterImpl
import com.teldabex.sdk.scan.SessionSourceImpl
import com.teldabex.sdk.tokenstore.TokenRepositoryImpl
import com.teldabex.sdk.upload.StepRepositoryImpl
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

internal val AuthDefinition: Scope.(ParametersHolder) -> AuthHttpClient = { AuthHttpClient(get()) }
internal val ConfigDefinition: Scope.(ParametersHolder) -> EventBus = { EventBus(get()) }
/**
 * Takes nothing from the container.
 */
internal val SessionDefinition: Scope.(ParametersHolder) -> SessionRepositoryImpl = { SessionRepositoryImpl() }
internal val StepDefinition: Scope.(ParametersHolder) -> StepRepositoryImpl = { StepRepositoryImpl() }
internal val SessionSourceDefinition: Scope.(ParametersHolder) -> SessionSourceImpl = { SessionSourceImpl(get(), get()) }
internal val LogUploadDefinition: Scope.(ParametersHolder) -> LogUploader = { LogUploader(backEndApi = get()) }
internal val IdentificationDefinition: Scope.(ParametersHolder) -> IdentificationApiDelegate = { IdentificationApiDelegate(api = get()) }
internal val TokenDefinition: Scope.(ParametersHolder) -> TokenRepositoryImpl = { TokenRepositoryImpl() }
internal val ReportDefinition: Scope.(ParametersHolder) -> ReportRepositoryImpl = { ReportRepositoryImpl() }
internal val AdditionalDocumentDefinition: Scope.(ParametersHolder) -> AdditionalDocumentRepositoryImpl = { AdditionalDocumentRepositoryImpl(get()) }
internal val LocalizationDefinition: Scope.(ParametersHolder) -> LocalizationRepositoryImpl = { LocalizationRepositoryImpl() }
internal val ImageDefinition: Scope.(ParametersHolder) -> DocumentSubmitterImpl = { DocumentSubmitterImpl(get()) }
internal val RegistrationDefinition: Scope.(ParametersHolder) -> RegistrationRemoteSource = { RegistrationRemoteSource(api = get()) }

/**
 * The backend address is the host app's TeldabexConfig.baseUrl setting, read when Retrofit is first built.
 */
internal class RetrofitDefinition(val mode: TeldabexConfig.Mode) : (Scope, ParametersHolder) -> Retrofit {
    override fun invoke(scope: Scope, holder: ParametersHolder): Retrofit = Retrofit.Builder()
        .baseUrl(Teldabex.config.baseUrl)
        .client(scope.get(named("main")))
        .addConverterFactory(GsonConverterFactory.create(scope.get<Gson>()))
        .build()
}

/**
 * Retrofit builds a proxy that implements every annotated BackEndApi method with the "main" client
 * and the Gson converter.
 */
internal val BackEndApiDefinition: Scope.(ParametersHolder) -> BackEndApi = { get<Retrofit>().create(BackEndApi::class.java) }

// "main" is "base" plus the mapping of failed calls to the SDK's exceptions.
internal val MainHttpClientDefinition: Scope.(ParametersHolder) -> OkHttpClient = {
    get<OkHttpClient>(named("base")).newBuilder().addInterceptor(ErrorInterceptor()).build()
}

/**
 * The "base" client uses a 30 s connect timeout and 60 s read and write timeouts. Because "main"
 * is made with newBuilder, it keeps these timeouts and shares the base client's connection pool
 * and dispatcher.
 */
internal val BaseHttpClientDefinition: Scope.(ParametersHolder) -> OkHttpClient = {
    OkHttpClient.Builder()
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(60, TimeUnit.SECONDS)
        .writeTimeout(60, TimeUnit.SECONDS)
        .build()
}

/**
 * A Gson with default settings, used by Retrofit's converter to read and write every body.
 */
internal val GsonDefinition: Scope.(ParametersHolder) -> Gson = { Gson() }
