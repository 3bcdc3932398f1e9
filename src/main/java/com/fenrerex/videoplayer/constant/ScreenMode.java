package com.fenrerex.videoplayer.constant;

/**
 * How the player is shown: full screen, a window, on the ceiling, in the play list's small window
 * or immersed.
 */
public enum ScreenMode {
    FULLSCREEN, WINDOWED, CEILING, PLAYLIST, IMMERSE
}
