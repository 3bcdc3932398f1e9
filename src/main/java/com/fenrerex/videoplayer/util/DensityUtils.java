package com.fenrerex.videoplayer.util;

import android.content.Context;

/**
 * Player helpers; here dp to pixels.
 */
public class DensityUtils {

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
