package com.teldabex.sdk.session

/**
 * No caller in the SDK uses it yet.
 */
internal interface SessionRepository
