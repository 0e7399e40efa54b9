package com.teldabex.sdk.session

import com.teldabex.sdk.usecase.document.DocumentPart
import com.teldabex.sdk.usecase.document.DocumentType

/**
 * A document type the verification accepts and the parts to photograph.
 */
internal class SessionScreen(val type: DocumentType, val parts: List<DocumentPart>)
