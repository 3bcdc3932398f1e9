package com.fenrerex.videoplayer.constant;

/**
 * How the player is shown.
 */
public enum ScreenMode {
    FULLSCREEN,
    WINDOWED,
    CEILING,
    PLAYLIST,
    IMMERSE
}
