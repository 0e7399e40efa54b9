package com.teldabex.sdk.configuration

/**
 * The configuration service (implemented by EventBus).
 */
internal interface ConfigRepository
