package com.teldabex.sdk.di

import org.koin.core.component.KoinComponent

/**
 * Marks a screen that resolves from the SDK's own Koin container; implementers return
 * KoinHolder's Koin from getKoin, which koin-android's viewModel helpers and inject use.
 */
internal interface KoinActivity : KoinComponent
