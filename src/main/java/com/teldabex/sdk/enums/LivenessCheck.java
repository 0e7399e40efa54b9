/*
 * Enumerates two liveness check kinds, Active and Passive.
 */
package com.teldabex.sdk.enums;

public enum LivenessCheck {
    Active,
    Passive
}
