/*
 * Declares the SDK's Koin dependency graph as one module, mapping each type to a provider object
 * whose shared INSTANCE builds it from the scope. SessionConfig is the only single, so all
 * consumers share one instance; every other entry is a factory that builds a new object on each
 * request. Because createdAtStart is false, nothing is built until first requested, and each
 * provider resolves its own dependencies from the same scope at that time.
 */
package com.teldabex.sdk.koin

import com.teldabex.sdk.identification.AnalyticsTracker
import com.teldabex.sdk.auth.ScanEngine
import com.teldabex.sdk.config.ConfigCache
import com.teldabex.sdk.config.ConfigReader
import com.teldabex.sdk.config.ConfigRepository
import com.teldabex.sdk.submission.DeviceInfo
import com.teldabex.sdk.locale.LocaleProvider2
import com.teldabex.sdk.registration.PermissionChecker
import com.teldabex.sdk.logging.DocumentPort
import com.teldabex.sdk.logging.LogsSender
import com.teldabex.sdk.processing.ProcessingClient
import com.teldabex.sdk.additionaldocument.RequestMapper
import com.teldabex.sdk.result.ResultMapper
import com.teldabex.sdk.session.CompleteSessionUseCase
import com.teldabex.sdk.session.DocumentRepository
import com.teldabex.sdk.session.SessionConfig
import com.teldabex.sdk.session.SessionController
import com.teldabex.sdk.storage.StorageManager
import com.teldabex.sdk.filewriter.TokenProvider
import com.teldabex.sdk.usecase.document.SendDocumentUseCase
import com.teldabex.sdk.validation.Validator
import org.koin.dsl.binds
import org.koin.dsl.module

object AppModule {

    @JvmField
    val appModule = module(createdAtStart = false) {
        // As a single, one SessionConfig exists per Koin application and is shared by every
        // SessionController that CaptureFlowFactory builds.
        single<SessionConfig>(definition = SessionStoreProvider.INSTANCE)

        factory<ProcessingClient>(definition = ProcessingClientProvider.INSTANCE)

        factory<RequestMapper>(definition = SessionStoreDefinition.INSTANCE)

        factory<SendDocumentUseCase>(definition = UploadUseCaseProvider.INSTANCE)

        factory<ResultMapper>(definition = ResultMapperProvider.INSTANCE)

        factory<Validator>(definition = ValidatorProvider.INSTANCE)

        factory<SessionController>(definition = CaptureFlowFactory.INSTANCE)

        factory<DocumentRepository>(definition = RepositoryFactory.INSTANCE)

        factory<ConfigRepository>(definition = WrapperFactory.INSTANCE)

        factory<ConfigReader>(definition = ConfigReaderProvider.INSTANCE)

        factory<ConfigCache>(definition = ConfigCacheProvider.INSTANCE)

        factory<TokenProvider>(definition = RequestMapperProvider.INSTANCE)

        factory<CompleteSessionUseCase>(definition = ScanEngineProvider.INSTANCE)

        factory<ScanEngine>(definition = SessionManagerProvider.INSTANCE)

        // This one DeviceInfo definition also answers requests for LogsSender and DocumentPort;
        // since it is a factory, each lookup of any of the three types yields a fresh object, not
        // a shared one.
        factory<DeviceInfo>(definition = ProcessingClientFactory.INSTANCE)
            .binds(
                classes = arrayOf(
                    LogsSender::class,
                    DocumentPort::class
                )
            )

        factory<StorageManager>(definition = DeviceInfoProvider.INSTANCE)

        factory<AnalyticsTracker>(definition = AnalyticsProvider.INSTANCE)

        factory<LocaleProvider2>(definition = LocaleProvider.INSTANCE)

        factory<PermissionChecker>(definition = PermissionProvider.INSTANCE)
    }
}
