package com.fenrerex.videoplayer.utils;

/**
 * Player switches the system sets as properties.
 */
public class SystemPropertyUtils {

    /**
     * Turning the screen off only pauses the player (property "persist.sys.screenoff.pause").
     */
    public static boolean screenOffPause = Boolean.getBoolean("persist.sys.screenoff.pause");
}
