package com.teldabex.sdk.waiting

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.teldabex.sdk.base.BaseViewModel
import com.teldabex.sdk.base.CompletedStoreFactory
import com.teldabex.sdk.base.setValueOnMain
import com.teldabex.sdk.base.triggerEvent

/**
 * View model of the waiting page: counts down from 5 seconds (WaitingCountdownTimer writes the
 * seconds left into state) and signals finished when the countdown has run out.
 */
internal class WaitingPageViewModel : BaseViewModel() {
    private val state = MutableLiveData<State>()
    val finished: LiveData<Unit> by CompletedStoreFactory.create()
    private val timer = WaitingCountdownTimer(this)

    fun getState(): LiveData<State> = state

    fun start() {
        state.setValueOnMain(State.Countdown(5))
        timer.start()
    }

    /** Called by the timer when the countdown has run out. */
    fun updateState(state: State) {
        this.state.setValueOnMain(state)
        finished.triggerEvent()
    }

    override fun onCleared() {
        timer.cancel()
    }

    sealed class State {
        data class Countdown(val seconds: Int) : State()
    }
}
