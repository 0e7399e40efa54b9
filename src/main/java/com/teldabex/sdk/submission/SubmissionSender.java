package com.teldabex.sdk.submission;

import com.teldabex.sdk.logging.LogEntry;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Suspending send of log entries for one id; failures surface only as exceptions.
 */
public interface SubmissionSender {
    Object sendSessionData(String id, List<LogEntry> entries, Continuation<? super Unit> continuation);
}
