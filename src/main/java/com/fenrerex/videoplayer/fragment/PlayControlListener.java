package com.fenrerex.videoplayer.fragment;

/**
 * Receives the play position as playback goes on.
 */
public interface PlayControlListener {

    void tick(int positionMs, int durationMs);
}
