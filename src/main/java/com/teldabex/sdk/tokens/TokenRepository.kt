package com.teldabex.sdk.tokens

/**
 * No caller in the SDK uses it yet.
 */
internal interface TokenRepository
