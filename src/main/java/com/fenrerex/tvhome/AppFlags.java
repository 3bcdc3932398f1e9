package com.fenrerex.tvhome;

/**
 * App-wide switches.
 */
public class AppFlags {

    /**
     * Treat the external player app as usable whatever its version.
     */
    public static boolean forcePlayerSupport = false;

    /**
     * Keep the partner login and its stored tokens when the account signs out (off: they are
     * cleared).
     */
    public static boolean enabled = false;
}
