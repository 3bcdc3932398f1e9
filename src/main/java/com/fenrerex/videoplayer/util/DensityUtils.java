package com.fenrerex.videoplayer.util;

import android.content.Context;

/**
 * Player helpers (one home for the videoplayer's DensityUtils names); here also dp to pixels.
 */
public class DensityUtils {

    private static volatile boolean sKidsVipEnabled;

    /**
     * The kids-VIP switch: on while a server other than the formal one is chosen in the settings.
     */
    public static void setKidsVipEnabled(boolean enabled) {
        sKidsVipEnabled = enabled;
    }

    public static boolean isKidsVipEnabled() {
        return sKidsVipEnabled;
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
