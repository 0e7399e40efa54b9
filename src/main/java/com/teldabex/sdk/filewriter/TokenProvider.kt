package com.teldabex.sdk.filewriter

/**
 * No caller in the SDK uses it yet.
 */
internal class TokenProvider
