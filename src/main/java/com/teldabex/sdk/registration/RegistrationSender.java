package com.teldabex.sdk.registration;

import com.teldabex.sdk.api.registration.RegistrationRequest;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Suspending send of registration requests for one id; Unit result carries nothing.
 */
public interface RegistrationSender {
    Object sendRegistrations(String id, List<RegistrationRequest> requests, Continuation<? super Unit> continuation);
}
