package com.teldabex.sdk.config

/**
 * No caller in the SDK uses it yet.
 */
internal class ConfigCache
