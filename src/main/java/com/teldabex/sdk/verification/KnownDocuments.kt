package com.teldabex.sdk.verification

import com.teldabex.sdk.R

/**
 * Verification items the SDK explains with their own texts; a failure naming one of them restarts
 * the flow. Any other name (a document type) reopens document selection.
 */
internal object KnownDocuments {
    val documents = listOf(
        VerificationDocument("Face", R.string.teldabex_verification_face_title, R.string.teldabex_verification_face_description),
        VerificationDocument("SelfieWithDoc", R.string.teldabex_verification_selfie_title, R.string.teldabex_verification_selfie_description),
        VerificationDocument("ProofOfAddress", R.string.teldabex_verification_poa_title, R.string.teldabex_verification_poa_description),
        VerificationDocument("Registration", R.string.teldabex_verification_registration_title, R.string.teldabex_verification_registration_description)
    )

    /** The known item of this name, or a new unknown one. */
    fun find(name: String) = documents.find { it.name == name } ?: VerificationDocument(name)
}
