package com.fenrerex.tvhome.util;

import android.content.Context;
import android.os.Build;
import android.os.UserManager;

/**
 * Whether the device is far enough up for the app's background work: the user has unlocked it, so
 * the app's private files and preferences can be read.
 */
public class ReadinessChecker {

    public static boolean isReady(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.N
                || context.getSystemService(UserManager.class).isUserUnlocked();
    }
}
