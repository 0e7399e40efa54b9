/*
 * Callback that receives a start signal and batches of byte-array frames.
 */
package com.teldabex.sdk.framecallback;

import java.util.List;

public interface FrameCallback {
    void onFrames(List<byte[]> frames);

    void onStart();
}
