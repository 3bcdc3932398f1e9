package com.fenrerex.videoplayer.localplay;

/**
 * Hears each subtitle as playback reaches its start or its end.
 */
public interface SubtitleListener {
    void onSubtitleChanged(Subtitle subtitle);
}
