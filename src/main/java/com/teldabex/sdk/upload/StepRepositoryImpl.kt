package com.teldabex.sdk.upload

import com.teldabex.sdk.session.StepRepository

/**
 * No caller in the SDK saves steps yet, so there is nothing to send.
 */
internal class StepRepositoryImpl : StepRepository {
    override suspend fun saveStep(step: String) = Unit
    override suspend fun deleteStep(step: String) = Unit
    override suspend fun updateStep(step: String) = Unit
}
