/*
 * Thin wrappers over android.util.Log. Only logMessage uses the shared tag, and the other methods
 * take the caller's tag.
 */
package com.fenrerex.tvhome.util;

import android.util.Log;

/**
 * The home's log, on android.util.Log.
 */
public class Logger {

    private static final String TAG = "TvHome";

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    /**
     * Debug level under the fixed tag "TvHome".
     */
    public static void logMessage(String msg) {
        Log.d(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }
}
