/*
 * Shows the document types published by the selection view model and turns button taps into
 * selections. When the view model signals completion, the activity-scoped step controller is told
 * that SELECT_DOCUMENT is done. Completion is observed in onCreate, and the list and click
 * handlers are wired in onViewCreated once the view exists.
 */
package com.teldabex.sdk.selectdocument

import android.os.Bundle
import android.view.View
import com.teldabex.sdk.R
import com.teldabex.sdk.logging.AnalyticsEvent
import com.teldabex.sdk.logging.Logger
import com.teldabex.sdk.base.BaseFragment
import com.teldabex.sdk.flow.StepController
import com.teldabex.sdk.ui.main.Step
import com.teldabex.sdk.usecase.document.DocumentType
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

internal class SelectDocumentFragment : BaseFragment(R.layout.teldabex_fragment_select_document) {
    private val documentViewModel by viewModel<DocumentSelectionViewModel>()
    private val stepViewModel by activityViewModel<StepController>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The bundle is non-null only on recreation, so the opening is logged once and not again
        // after a configuration change.
        if (savedInstanceState == null) {
            Logger.ErrorLogger.log(AnalyticsEvent.SelectDocumentOpened)
        }
        // Reading documentViewModel here first creates it, so a single-type auto-selection runs in
        // its init before this observer is registered.
        observeUnitData(documentViewModel.completed) {
            stepViewModel.onStepCompleted(Step.SELECT_DOCUMENT)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // showDocuments only reveals views, so buttons for types not in the list keep their layout
        // visibility.
        observeViewData(documentViewModel.documents, ::showDocuments)

        // A button missing from the layout gets no click handler.
        viewCache.findView<View>(R.id.passportButton)?.let {
            it.setOnClick {
                documentViewModel.selectDocument(DocumentType.Passport)
            }
        }
        viewCache.findView<View>(R.id.idCardButton)?.let {
            it.setOnClick {
                documentViewModel.selectDocument(DocumentType.IdCard)
            }
        }
        viewCache.findView<View>(R.id.drivingLicenseButton)?.let {
            it.setOnClick {
                documentViewModel.selectDocument(DocumentType.DriverLicense)
            }
        }
    }

    /**
     * For example, [Passport, IdCard] reveals the passport and card buttons and their dividers,
     * and the licence views stay as laid out.
     */
    private fun showDocuments(documents: List<DocumentType>) {
        documents.forEach {
            when (it) {
                DocumentType.Passport -> {
                    viewCache.findView<View>(R.id.passportButton)?.visibility = View.VISIBLE
                    viewCache.findView<View>(R.id.passportDivider)?.visibility = View.VISIBLE
                }
                DocumentType.IdCard -> {
                    viewCache.findView<View>(R.id.idCardButton)?.visibility = View.VISIBLE
                    viewCache.findView<View>(R.id.cardDivider)?.visibility = View.VISIBLE
                }
                DocumentType.DriverLicense -> {
                    viewCache.findView<View>(R.id.drivingLicenseButton)?.visibility = View.VISIBLE
                    viewCache.findView<View>(R.id.licenseDivider)?.visibility = View.VISIBLE
                }
                else -> return
            }
        }
    }

    companion object
}
