package com.teldabex.sdk.verification

import androidx.annotation.StringRes
import com.teldabex.sdk.R
import com.teldabex.sdk.errors.ErrorMessage

/**
 * One item the backend's verification found missing or not accepted, by the name it gives
 * (e.g. "Face", "IdCard"), with the texts shown for it.
 */
internal class VerificationDocument(
    val name: String,
    @StringRes titleRes: Int = R.string.teldabex_verification_document_title,
    @StringRes descriptionRes: Int = R.string.teldabex_verification_document_description
) : ErrorMessage(titleRes, descriptionRes)
