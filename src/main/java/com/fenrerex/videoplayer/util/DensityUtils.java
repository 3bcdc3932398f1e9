package com.fenrerex.videoplayer.util;

import android.content.Context;

import com.fenrerex.tvhome.network.ServerConfig;

/**
 * Player helpers (one home for the videoplayer's DensityUtils names): dp to pixels, the kids-VIP
 * switch and the upgrade server.
 */
public class DensityUtils {

    private static volatile boolean sKidsVipEnabled;

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The kids-VIP switch: on while a server other than the formal one is chosen in the settings.
     */
    public static void setKidsVipEnabled(boolean enabled) {
        sKidsVipEnabled = enabled;
    }

    public static boolean isKidsVipEnabled() {
        return sKidsVipEnabled;
    }

    /**
     * The upgrade server as the settings chose it: the content server's scheme and host (see
     * ServerConfig), without a trailing "/".
     */
    public static String getHost() {
        String url = ServerConfig.getBaseUrl();
        return url.substring(0, url.length() - 1);
    }

    /**
     * The kids-VIP product, while the kids-VIP switch is on; "" (no product) otherwise.
     */
    public static String getKidsVipProductCode() {
        return sKidsVipEnabled ? "xiaomiertong.vip" : "";
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    /**
     * Episodes offered ahead of their release play only for a signed-in VIP member.
     */
    public static boolean isAheadAllowed() {
        return AccountManager.getInstance().isVip();
    }
}
