/*
 * Implements LocalizationRepository, which declares no members, so this adds none.
 */
package com.teldabex.sdk.localization

import com.teldabex.sdk.translations.LocalizationRepository

internal class LocalizationRepositoryImpl : LocalizationRepository
