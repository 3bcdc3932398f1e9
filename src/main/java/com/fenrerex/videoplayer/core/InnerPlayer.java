package com.fenrerex.videoplayer.core;

/**
 * A player embedded in a screen (the play list's small window) that can grow to full screen and
 * hears the overlay's playback events.
 */
public interface InnerPlayer {

    boolean isFullScreen();

    void enterFullScreen(boolean animate);

    void exitFullScreen(boolean animate);

    void setContainerSelected(boolean selected);

    void onCompletion();

    void onPlayError(int what, int extra);

    void onPlayingStart();
}
