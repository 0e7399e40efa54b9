package com.teldabex.sdk.auth;

import kotlin.coroutines.Continuation;

/**
 * Suspend functions seen from Java: each returns its result or the coroutine suspension marker.
 */
public interface SessionSource {
    Object loadToken(Continuation<? super String> continuation);
    Object loadSession(Continuation<? super SessionInfo> continuation);
}
