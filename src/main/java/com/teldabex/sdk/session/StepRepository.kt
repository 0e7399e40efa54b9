/*
 * Suspending save, delete and update of a step; StepRepositoryImpl ignores all three.
 */
package com.teldabex.sdk.session

internal interface StepRepository {
    suspend fun saveStep(step: String)
    suspend fun deleteStep(step: String)
    suspend fun updateStep(step: String)
}
