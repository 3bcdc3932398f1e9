package com.miui.videoplayer.common;

/**
 * Playback state changes of the player engine.
 */
public interface VideoMonitor {
    void onDurationUpdated(int duration);

    void onStarted();

    void onPaused();

    void onStopped();

    void onClosed();

    void onSeeked(int seekTo);

    void onSeekComplete();

    void onError(int what, int extra);
}
