package com.teldabex.sdk.config

/**
 * No caller in the SDK reads configuration through it yet.
 */
internal class ConfigReader
