package com.teldabex.sdk.config

/**
 * No caller in the SDK uses it yet.
 */
class ConfigRepository internal constructor(internal val configReader: ConfigReader)
