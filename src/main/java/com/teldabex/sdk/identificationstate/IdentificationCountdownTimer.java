/*
 * Drives a 170-second identification progress display. Every 100 ms it posts an
 * IdentificationWaitingState to the view model's state through LiveDataUtils.setValueOnMain. That
 * state carries a percentage and the whole seconds elapsed. onFinish posts nothing further.
 */
package com.teldabex.sdk.identificationstate;

import android.os.CountDownTimer;

import com.teldabex.sdk.base.LiveDataUtils;

public final class IdentificationCountdownTimer extends CountDownTimer {
    public final IdentificationWaitingViewModel viewModel;

    public IdentificationCountdownTimer(IdentificationWaitingViewModel viewModel) {
        super(170000, 100);
        this.viewModel = viewModel;
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Elapsed is a float, so the divisions below keep their fractions until the int cast; for
        // example, 60000 ms gives 45% and 145000 ms gives 95%.
        float elapsed = 170000L - millisUntilFinished;
        int seconds = (int) (elapsed / 1000);
        // Progress runs to 90% over the first 120 s, then from 90% to 100% over the last 50 s.
        LiveDataUtils.setValueOnMain(this.viewModel.getState(), new IdentificationWaitingState(elapsed >= 120000.0f ? ((int) ((elapsed - 120000L) / 50000L * 10)) + 90 : (int) (elapsed / 120000L * 90), seconds));
    }
}
