/*
 * Stateless Koin definition classes, each a function from Scope and ParametersHolder to one SDK
 * type, exposed through a JvmField INSTANCE. Only the DeviceInfo definition pulls dependencies,
 * Context and SubmissionSender, from the scope. The other definitions construct their object with
 * no arguments and ignore both parameters. Every invoke builds a new object.
 */
package com.teldabex.sdk.koin

import android.content.Context
import com.teldabex.sdk.locale.LocaleProvider2
import com.teldabex.sdk.registration.PermissionChecker
import com.teldabex.sdk.result.ResultMapper
import com.teldabex.sdk.storage.StorageManager
import com.teldabex.sdk.submission.DeviceInfo
import com.teldabex.sdk.submission.SubmissionSender
import com.teldabex.sdk.validation.Validator
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/** Koin definition for DeviceInfo, the Logger's file and upload target. */
internal class ProcessingClientFactory : Function2<Scope, ParametersHolder, DeviceInfo> {
    /**
     * Context is resolved first, then SubmissionSender. If either binding is missing, this call
     * throws before DeviceInfo is created.
     */
    override fun invoke(scope: Scope, holder: ParametersHolder) =
        DeviceInfo(scope.get<Context>(), scope.get<SubmissionSender>())

    companion object {
        @JvmField
        val INSTANCE = ProcessingClientFactory()
    }
}

/**
 * Returns a new StorageManager on each invoke and uses neither argument.
 */
internal class DeviceInfoProvider : Function2<Scope, ParametersHolder, StorageManager> {
    override fun invoke(scope: Scope, holder: ParametersHolder) = StorageManager()

    companion object {
        @JvmField
        val INSTANCE = DeviceInfoProvider()
    }
}

/**
 * Returns LocaleProvider2, the type that LauncherViewModelDefinition resolves for its
 * localeProvider.
 */
internal class LocaleProvider : Function2<Scope, ParametersHolder, LocaleProvider2> {
    override fun invoke(scope: Scope, holder: ParametersHolder) = LocaleProvider2()

    companion object {
        @JvmField
        val INSTANCE = LocaleProvider()
    }
}

internal class PermissionProvider : Function2<Scope, ParametersHolder, PermissionChecker> {
    override fun invoke(scope: Scope, holder: ParametersHolder) = PermissionChecker()

    companion object {
        @JvmField
        val INSTANCE = PermissionProvider()
    }
}

internal class ResultMapperProvider : Function2<Scope, ParametersHolder, ResultMapper> {
    override fun invoke(scope: Scope, holder: ParametersHolder) = ResultMapper()

    companion object {
        @JvmField
        val INSTANCE = ResultMapperProvider()
    }
}

internal class ValidatorProvider : Function2<Scope, ParametersHolder, Validator> {
    override fun invoke(scope: Scope, holder: ParametersHolder) = Validator()

    companion object {
        @JvmField
        val INSTANCE = ValidatorProvider()
    }
}
