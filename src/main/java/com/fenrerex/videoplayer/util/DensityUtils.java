package com.fenrerex.videoplayer.util;

/**
 * Player helpers (one home for the videoplayer's DensityUtils names).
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
}
