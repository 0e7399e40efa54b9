package com.teldabex.sdk.review

import androidx.lifecycle.LiveData
import com.teldabex.sdk.base.CompletedStoreFactory
import com.teldabex.sdk.base.BaseViewModel
import com.teldabex.sdk.base.setValueOnMain
import com.teldabex.sdk.di.BackEndApi
import com.teldabex.sdk.session.SessionConfig
import com.teldabex.sdk.verification.KnownDocuments
import com.teldabex.sdk.verification.VerificationDocument

/**
 * View model of the compare screen: asks the backend whether what was sent verifies.
 */
internal class ReviewViewModel(
    private val session: SessionConfig,
    private val api: BackEndApi
) : BaseViewModel() {
    /** The items the verification rejected; empty when everything was accepted. */
    val result: LiveData<List<VerificationDocument>> by CompletedStoreFactory.create()

    fun verify() {
        launchSafely {
            val errors = api.getVerification(session.userId).errors
            result.setValueOnMain(errors.map(KnownDocuments::find))
        }
    }
}
