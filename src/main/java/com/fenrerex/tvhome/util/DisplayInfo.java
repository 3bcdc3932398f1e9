/*
 * Enum singleton that reads the system Resources display metrics once, on first use, and serves
 * the same object to density conversions.
 */
package com.fenrerex.tvhome.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public enum DisplayInfo {
    INSTANCE;

    private final DisplayMetrics displayMetrics;

    public final DisplayMetrics getDisplayMetrics() {
        return displayMetrics;
    }

    private DisplayInfo() {
        Resources resources = Resources.getSystem();
        displayMetrics = resources.getDisplayMetrics();
    }
}
