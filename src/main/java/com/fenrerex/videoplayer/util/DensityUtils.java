package com.fenrerex.videoplayer.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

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

    /**
     * The service that handles the intent, null when none does.
     */
    public static ComponentName resolveService(Context context, Intent intent) {
        ResolveInfo info = context.getPackageManager().resolveService(intent, 0);
        if (info == null || info.serviceInfo == null) {
            return null;
        }
        return new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
    }

    /**
     * The user id the package runs as, -1 when it is not installed.
     */
    public static int getUid(Context context, String packageName) {
        try {
            return context.getPackageManager().getApplicationInfo(packageName, 0).uid;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    /**
     * Where a sign-in started from the player comes from.
     */
    public static String getLoginSource() {
        return "player";
    }

    /**
     * Opens the system's account sign-in for the source; extras may be null.
     */
    public static void startLogin(Activity activity, String source, Intent extras) {
        Intent intent = new Intent("android.intent.action.NEED_LOGIN");
        intent.putExtra("source", source);
        if (extras != null) {
            intent.putExtras(extras);
        }
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
