/*
 * Holds a selfie flag and the extra items a session requires.
 */
package com.teldabex.sdk.session

internal class DocumentRequirements(val selfieEnabled: Boolean, val items: List<Requirement>) {
    enum class Requirement { SelfieWithDoc, ProofOfAddress }
}
