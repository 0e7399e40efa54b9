/*
 * Counts down five seconds, posting a Countdown state with the whole remaining seconds to the
 * owner every 500 ms. When the countdown ends it passes Countdown(5) to the owner's updateState.
 */
package com.teldabex.sdk.waiting;

import android.os.CountDownTimer;

import com.teldabex.sdk.base.LiveDataUtils;

public final class WaitingCountdownTimer extends CountDownTimer {
    public final WaitingPageViewModel owner;

    public WaitingCountdownTimer(WaitingPageViewModel owner) {
        super(5000, 500);
        this.owner = owner;
    }

    @Override
    public void onFinish() {
        this.owner.updateState(new WaitingPageViewModel.State.Countdown(5));
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division truncates, so 4600 ms left posts 4 and 400 ms left posts 0.
        LiveDataUtils.setValueOnMain(this.owner.getState(), new WaitingPageViewModel.State.Countdown((int) (millisUntilFinished / 1000)));
    }
}
