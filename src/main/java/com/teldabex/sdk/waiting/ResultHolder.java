/*
 * Mutable holder for one identification result status, which stays null until assigned.
 */
package com.teldabex.sdk.waiting;

public final class ResultHolder {
    public com.teldabex.sdk.identification.IdentificationResult.Status result;
}
