/*
 * Registers this package's definitions in one Koin module: some are shared singletons, the rest
 * are factories that rerun their definition on every request.
 */
package com.teldabex.sdk.di2

import org.koin.core.module.Module
import org.koin.dsl.module

internal val module: Module = module {

    // A single is built lazily on its first request and then reused for the life of the container.
    single(definition = StepResolverDefinition)
    single(definition = ResultHolderDefinition)

    factory(definition = LocaleUtilsDefinition)

    // View models
    factory(definition = FlowViewModelDefinition) // Flow
    // Factories build a fresh view model for every request.
    factory(definition = SessionViewModelDefinition)
    factory(definition = LauncherViewModelDefinition)
    factory(definition = OneDependencyViewModelDefinition)
    factory(definition = ReviewViewModelDefinition)
    factory(definition = DocumentSelectionViewModelDefinition)
    factory(definition = DocumentPickerDefinition)
    factory(definition = CaptureViewModelDefinition)
    factory(definition = StartViewModelDefinition)
    factory(definition = LivenessViewModelDefinition)
    factory(definition = FrameCallbackDefinition)
    factory(definition = IdentificationWaitingViewModelDefinition)
    factory(definition = WaitingPageViewModelDefinition)
    factory(definition = RegistrationViewModelDefinition)
}
