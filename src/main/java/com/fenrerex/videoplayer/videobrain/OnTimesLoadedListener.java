/*
 * Receives a loaded int count, or an error code on failure.
 */
package com.fenrerex.videoplayer.videobrain;

public interface OnTimesLoadedListener {
    void OnTimesLoaded(int times);

    void OnTimesLoadedError(int code);
}
