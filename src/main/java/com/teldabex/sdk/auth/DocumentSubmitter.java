package com.teldabex.sdk.auth;

import com.teldabex.sdk.identity.DocumentData;
import com.teldabex.sdk.identity.IdentityData;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Suspending calls keyed by id; the Unit result carries nothing, so failure can only surface as an
 * exception.
 */
public interface DocumentSubmitter {
    Object submitIdentity(String id, IdentityData identityData, Continuation<? super Unit> continuation);
    Object submitDocument(String id, DocumentData documentData, Continuation<? super Unit> continuation);
    Object resubmitIdentity(String id, IdentityData identityData, Continuation<? super Unit> continuation);
}
