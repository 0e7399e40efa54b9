package com.teldabex.sdk.filewriter;

import java.io.File;

import kotlin.coroutines.Continuation;

public interface ImageFileCreator {
    /**
     * Suspending call whose result is a File built from bytes and capture state.
     */
    Object writeToFile(byte[] bytes, CaptureState captureState, Continuation<? super File> continuation);
}
