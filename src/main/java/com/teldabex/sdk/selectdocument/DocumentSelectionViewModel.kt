/*
 * Derives the selectable document types from the session's screens and either picks the only one
 * at construction or publishes the list for the view. selectDocument writes the choice into the
 * shared session, then fires completed.
 */
package com.teldabex.sdk.selectdocument

import androidx.lifecycle.LiveData
import com.teldabex.sdk.base.BaseViewModel
import com.teldabex.sdk.base.CompletedStoreFactory
import com.teldabex.sdk.base.liveDataProperty
import com.teldabex.sdk.base.setValueOnMain
import com.teldabex.sdk.base.triggerEvent
import com.teldabex.sdk.session.SessionConfig
import com.teldabex.sdk.usecase.document.DocumentType

internal class DocumentSelectionViewModel(
    private val session: SessionConfig
) : BaseViewModel() {
    val documents: LiveData<List<DocumentType>> by liveDataProperty()

    val completed: LiveData<Unit> by CompletedStoreFactory.create()

    init {
        val documentTypes = session.screens.map {
            it.type
        }
        // A single available document type is selected without asking.
        if (documentTypes.size == 1) {
            selectDocument(documentTypes.first())
        } else {
            // With zero or several types the list is published, so an empty screen list shows
            // nothing and selects nothing.
            documents.setValueOnMain(documentTypes)
        }
    }

    fun selectDocument(documentType: DocumentType) {
        // The type is stored before the event fires, so observers of completed can read it from
        // the session.
        session.documentType = documentType
        completed.triggerEvent()
    }
}
