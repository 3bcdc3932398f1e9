/*
 * Callback for a loaded play time, or an error code on failure.
 */
package com.fenrerex.videoplayer.videobrain;

public interface OnPlayTimeLoadedListener {
    void OnPlayTimeLoaded(long playTime);

    void OnPlayTimeLoadedError(int code);
}
