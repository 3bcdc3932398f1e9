package com.fenrerex.tvhome;

/**
 * App configuration.
 */
public class AppConfig {

    /**
     * The player's screen ratio is "full screen" when the user has not chosen one.
     */
    public static boolean fullScreenByDefault = false;
}
