/*
 * Converts dp to pixels with the system display density, rounding to the nearest pixel by adding
 * 0.5 before truncating.
 */
package com.fenrerex.tvhome.util;

import android.util.DisplayMetrics;

public class DensityUtils {

    public static int dpToPx(float dpValue) {
        DisplayMetrics metrics = DisplayInfo.INSTANCE.getDisplayMetrics();
        return (int)(dpValue * metrics.density + 0.5f);
    }

}
