package com.teldabex.sdk.session;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Suspending step operations keyed by a step string; failures surface only as exceptions.
 */
public interface StepRepository {
    Object saveStep(String step, Continuation<? super Unit> continuation);
    Object deleteStep(String step, Continuation<? super Unit> continuation);
    Object updateStep(String step, Continuation<? super Unit> continuation);
}
