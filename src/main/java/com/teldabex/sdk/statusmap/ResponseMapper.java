/*
 * Holds one shared INSTANCE and declares no other members.
 */
package com.teldabex.sdk.statusmap;

public final class ResponseMapper {
    public static final ResponseMapper INSTANCE = new ResponseMapper();
}
