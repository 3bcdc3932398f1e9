package com.fenrerex.tvhome.util;

import java.util.Locale;

/**
 * Play time as text.
 */
public class TimeUtil {

    /**
     * For example 75000 gives "01:15" and 3675000 gives "1:01:15"; a negative time counts as 0.
     */
    public static String formatTime(int ms) {
        int seconds = Math.max(ms, 0) / 1000;
        int hours = seconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
