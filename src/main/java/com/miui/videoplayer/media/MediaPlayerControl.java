package com.miui.videoplayer.media;

/**
 * Playback control of the playing media, as the player's widgets drive it.
 */
public interface MediaPlayerControl {

    boolean isPlaying();

    void start();

    int getDuration();

    int getCurrentPosition();

    void seekTo(int msec);
}
