package com.teldabex.sdk.remote

/**
 * EventBus and the configuration repository are one service.
 */
internal typealias ConfigRepositoryImpl = com.teldabex.sdk.configuration.EventBus
