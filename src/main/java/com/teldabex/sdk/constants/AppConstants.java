/*
 * Holds one shared INSTANCE and declares no other members.
 */
package com.teldabex.sdk.constants;

public final class AppConstants {
    public static final AppConstants INSTANCE = new AppConstants();
}
