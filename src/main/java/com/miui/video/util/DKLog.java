/*
 * Forwards each log level of the player to android.util.Log unchanged, with the caller's tag and
 * message and no filtering of its own.
 */
package com.miui.video.util;

import android.util.Log;

/**
 * The player's log, on android.util.Log.
 */
public class DKLog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
