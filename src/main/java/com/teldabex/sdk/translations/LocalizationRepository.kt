package com.teldabex.sdk.translations

/**
 * No caller in the SDK uses it yet.
 */
internal interface LocalizationRepository
