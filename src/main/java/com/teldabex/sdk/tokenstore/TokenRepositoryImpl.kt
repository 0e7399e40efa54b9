/*
 * Implements TokenRepository, which declares no members, so it has none.
 */
package com.teldabex.sdk.tokenstore

import com.teldabex.sdk.tokens.TokenRepository

internal class TokenRepositoryImpl : TokenRepository
