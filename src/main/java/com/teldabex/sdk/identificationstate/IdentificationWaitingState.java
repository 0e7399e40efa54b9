/*
 * Immutable value holding a progress percentage and a time in seconds. Equality, hashing and the
 * string form are all built from these two fields.
 */
package com.teldabex.sdk.identificationstate;

public final class IdentificationWaitingState {
    /**
     * Progress in percent, as computed by IdentificationCountdownTimer.
     */
    public final int percentage;
    public final int time;

    public IdentificationWaitingState(int percentage, int time) {
        this.percentage = percentage;
        this.time = time;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof IdentificationWaitingState)) {
            return false;
        }
        IdentificationWaitingState identificationWaitingState = (IdentificationWaitingState) other;
        // Two states are equal only when both percentage and time match, so repeated ticks within
        // the same second and percent compare equal.
        return this.percentage == identificationWaitingState.percentage && this.time == identificationWaitingState.time;
    }

    @Override
    public final int hashCode() {
        // For example, percentage 45 with time 60 hashes to 45*31+60 = 1455.
        return (this.percentage * 31) + this.time;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("IdentificationWaitingState(percentage=");
        builder.append(this.percentage);
        builder.append(", time=");
        builder.append(this.time);
        builder.append(')');
        return builder.toString();
    }
}
