/*
 * Registers the SDK's network-side dependencies into a Koin module when invoked. Each repository,
 * sender and client is declared as a factory under its concrete type and then bound to the
 * interface that consumers ask for. Retrofit, BackEndApi, two OkHttpClient instances and Gson are
 * shared singletons. The configured mode reaches only the Retrofit definition.
 */
package com.teldabex.sdk.di

import com.google.gson.Gson
import com.teldabex.sdk.TeldabexConfig
import com.teldabex.sdk.api.additionaldocument.AdditionalDocumentRepositoryImpl
import com.teldabex.sdk.attachments.AdditionalDocumentRepository
import com.teldabex.sdk.auth.AuthHttpClient
import com.teldabex.sdk.configuration.ConfigRepository
import com.teldabex.sdk.auth.DocumentSubmitter
import com.teldabex.sdk.auth.SessionSource
import com.teldabex.sdk.http.HttpClient
import com.teldabex.sdk.identificationsender.IdentificationDataSender
import com.teldabex.sdk.localization.LocalizationRepositoryImpl
import com.teldabex.sdk.registration.RegistrationSender
import com.teldabex.sdk.configuration.EventBus
import com.teldabex.sdk.remote.SessionRepositoryImpl
import com.teldabex.sdk.reporting.ReportRepositoryImpl
import com.teldabex.sdk.reports.ReportRepository
import com.teldabex.sdk.scan.DocumentSubmitterImpl
import com.teldabex.sdk.scan.SessionSourceImpl
import com.teldabex.sdk.registration2.RegistrationRemoteSource
import com.teldabex.sdk.submission.SubmissionSender
import com.teldabex.sdk.session.SessionRepository
import com.teldabex.sdk.identificationapi.IdentificationApiDelegate
import com.teldabex.sdk.session.StepRepository
import com.teldabex.sdk.tokens.TokenRepository
import com.teldabex.sdk.tokenstore.TokenRepositoryImpl
import com.teldabex.sdk.translations.LocalizationRepository
import com.teldabex.sdk.upload.StepRepositoryImpl
import com.teldabex.sdk.logs.LogUploader
import okhttp3.OkHttpClient
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.bind
import retrofit2.Retrofit

/**
 * Implementing Function1<Module, Unit> lets an instance be passed wherever a Module.() -> Unit
 * block is expected, such as Koin's module builder.
 */
internal class NetworkModule(val mode: TeldabexConfig.Mode) : Function1<Module, Unit> {

    override fun invoke(module: Module) {
        // Factory definitions build a new instance on every resolution; bind makes the same
        // definition resolvable by the interface type as well as by the concrete type.
        module.factory<AuthHttpClient>(definition = AuthDefinition).bind<HttpClient>()
        // Requests for ConfigRepository are served by this EventBus definition, so both types
        // resolve to objects built by ConfigDefinition.
        module.factory<EventBus>(definition = ConfigDefinition).bind<ConfigRepository>()
        module.factory<SessionRepositoryImpl>(definition = SessionDefinition).bind<SessionRepository>()
        module.factory<StepRepositoryImpl>(definition = StepDefinition).bind<StepRepository>()
        module.factory<SessionSourceImpl>(definition = SessionSourceDefinition).bind<SessionSource>()
        module.factory<LogUploader>(definition = LogUploadDefinition).bind<SubmissionSender>()
        module.factory<IdentificationApiDelegate>(definition = IdentificationDefinition).bind<IdentificationDataSender>()
        module.factory<TokenRepositoryImpl>(definition = TokenDefinition).bind<TokenRepository>()
        module.factory<ReportRepositoryImpl>(definition = ReportDefinition).bind<ReportRepository>()
        module.factory<AdditionalDocumentRepositoryImpl>(definition = AdditionalDocumentDefinition).bind<AdditionalDocumentRepository>()
        module.factory<LocalizationRepositoryImpl>(definition = LocalizationDefinition).bind<LocalizationRepository>()
        module.factory<DocumentSubmitterImpl>(definition = ImageDefinition).bind<DocumentSubmitter>()
        module.factory<RegistrationRemoteSource>(definition = RegistrationDefinition).bind<RegistrationSender>()
        // The mode is given only to the Retrofit definition, and single keeps one Retrofit per
        // Koin container, so the mode is applied once when that instance is first built.
        module.single<Retrofit>(definition = RetrofitDefinition(mode))
        module.single<BackEndApi>(definition = BackEndApiDefinition)
        // Both clients share the OkHttpClient type, so consumers must ask with the matching named
        // qualifier, "main" or "base", to choose one.
        module.single<OkHttpClient>(named("main"), definition = MainHttpClientDefinition)
        module.single<OkHttpClient>(named("base"), definition = BaseHttpClientDefinition)
        module.single<Gson>(definition = GsonDefinition)
    }
}
