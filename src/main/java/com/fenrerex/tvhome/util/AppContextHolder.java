package com.fenrerex.tvhome.util;

import android.content.Context;

/**
 * Holds the application context for code that has no context of its own. The Application sets it.
 */
public class AppContextHolder {

    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }

    public static Context getAppContext() {
        return sContext;
    }
}
