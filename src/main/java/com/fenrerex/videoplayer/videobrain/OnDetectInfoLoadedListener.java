/*
 * Callback for recognition results: the loaded DetectInfo, or an error code.
 */
package com.fenrerex.videoplayer.videobrain;

public interface OnDetectInfoLoadedListener {
    void OnDetectInfoLoaded(DetectInfo info);

    void OnDetectInfoLoadedError(int code);
}
