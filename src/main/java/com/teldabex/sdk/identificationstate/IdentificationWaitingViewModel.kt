/*
 * Drives the waiting screen: loadData starts a countdown timer and a coroutine that waits three
 * seconds before each request for the user's identification. The first result that is an
 * IdentificationResult.Status ends polling, and a follow-up coroutine completes the session if it
 * is Pending, stores it in ResultHolder, cancels the timer and posts to both stores. A failed
 * request posts a MISCELLANEOUS rejection and also ends polling.
 */
package com.teldabex.sdk.identificationstate

import androidx.lifecycle.MutableLiveData
import com.teldabex.sdk.TeldabexConfig
import com.teldabex.sdk.base.BaseViewModel
import com.teldabex.sdk.base.CompletedStoreFactory
import com.teldabex.sdk.base.setValueOnMain
import com.teldabex.sdk.identification.AnalyticsTracker
import com.teldabex.sdk.identification.IdentificationResult
import com.teldabex.sdk.logging.AnalyticsEvent
import com.teldabex.sdk.logging.Logger
import com.teldabex.sdk.session.CompleteSessionUseCase
import com.teldabex.sdk.session.SessionConfig
import com.teldabex.sdk.usecase.identification.RejectedStatus
import com.teldabex.sdk.waiting.ResultHolder
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

internal class IdentificationWaitingViewModel(
    private val session: SessionConfig,
    private val identificationUseCase: AnalyticsTracker,
    private val resultHolder: ResultHolder,
    private val completeSessionUseCase: CompleteSessionUseCase
) : BaseViewModel() {

    private var countDownTimer: IdentificationCountdownTimer? = null
    private val state = MutableLiveData<IdentificationWaitingState>()
    /**
     * Both stores are typed as Status; completed receives a Rejected value on every path, while
     * rejectionReason carries the status actually returned.
     */
    private val completed = CompletedStoreFactory.create<IdentificationResult.Status>()
    private val rejectionReason = CompletedStoreFactory.create<IdentificationResult.Status>()

    fun getState() = state
    fun getCompleted() = completed
    fun getRejectionReason() = rejectionReason

    override fun onCleared() {
        super.onCleared()
        countDownTimer?.cancel()
    }

    fun loadData(config: TeldabexConfig) {
        // Once per view model: a retained one already polls.
        if (countDownTimer != null) return
        countDownTimer = IdentificationCountdownTimer(this).apply {
            start()
        }
        // Poll the identification status until a status result arrives
        launchSafely {
            while (isActive) {
                // Waiting first means the first request goes out 3000 ms after loadData; a status
                // returned by the fourth request arrives after at least 12 s.
                delay(IDENTIFICATION_CHECK_PERIOD)

                try {
                    // A null or non-Status result makes the safe cast below yield null, so the
                    // loop simply polls again.
                    val identificationData = identificationUseCase.getIdentification(session.userId)

                    (identificationData.result as? IdentificationResult.Status)?.let { result ->
                        Logger.log("Identification status: $result")
                        // This work runs in its own coroutine, so the loop returns right after
                        // launching it and makes no further request.
                        launchSafely {
                            if (result == IdentificationResult.Status.Pending) {
                                // For Pending the holder is written only after complete returns;
                                // other statuses skip this call.
                                completeSessionUseCase.complete()
                            }
                            synchronized(resultHolder) {
                                resultHolder.result = result
                            }
                            countDownTimer?.cancel()
                            getRejectionReason().setValueOnMain(result)
                            getCompleted().setValueOnMain(IdentificationResult.Status.Rejected(RejectedStatus.DataNotMatch))
                        }
                        return@launchSafely
                    }
                } catch (e: Exception) {
                    // A failed request completes the page once and ends the polling loop.
                    Logger.log(AnalyticsEvent.IdentificationFailed)
                    Logger.log("Identification failed: ${e.localizedMessage}")
                    getCompleted().setValueOnMain(IdentificationResult.Status.Rejected(RejectedStatus.MISCELLANEOUS))
                    return@launchSafely
                }
            }
        }
    }

    companion object {
        /**
         * In milliseconds, as delay expects; the gap between requests is this plus each request's
         * own duration.
         */
        private const val IDENTIFICATION_CHECK_PERIOD = 3000L
    }
}
