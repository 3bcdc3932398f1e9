package com.fenrerex.tvhome;

/**
 * App-wide switches.
 */
public class AppFlags {

    /**
     * Treat the external player app as usable whatever its version.
     */
    public static boolean forcePlayerSupport = false;
}
