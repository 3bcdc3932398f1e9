/*
 * Registers custom status bar icons with the system UI service by starting it with an intent that
 * carries a key, this package's name, a drawable id and a command code. The channel icon is
 * skipped on box products. The home icon needs a system feature flag plus a smart-home app at
 * version 221 or later, and the search icon is always sent.
 */
package com.fenrerex.tvhome.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.fenrerex.tvhome.DrawableRes;
import com.fenrerex.tvhome.util.AppContextHolder;

import mitv.os.MitvBuild;
import platform.sdk.system.SystemFeatures;

public class StatusBarIcons {

    public static void updateStatusBarIcons(Context context) {
        if (!MitvBuild.isBoxProduct()) {
            StatusBarIcons.sendStatusBarIcon(context, "channel_container", DrawableRes.statusbar_channel_container);
        }
        if (StatusBarIcons.isMiHomeSupported()) {
            StatusBarIcons.sendStatusBarIcon(context, "mihome", DrawableRes.statusbar_mihome);
        }
        StatusBarIcons.sendStatusBarIcon(context, "search", DrawableRes.statusbar_search_right);
    }

    public static boolean isMiHomeSupported() {
        return SystemFeatures.isMiHomeAllowed() && getSmartHomeVersionCode() >= 221;
    }

    /**
     * setClassName makes the intent explicit, so each call starts that one service with one icon
     * entry, identified by its key.
     */
    public static void sendStatusBarIcon(Context context, String key, int resId) {
        Intent intent = new Intent();
        intent.putExtra("status_customized_icon_key", key);
        intent.putExtra("status_customized_icon_package_name_key", context.getPackageName());
        intent.putExtra("status_customized_icon_res_id_key", resId);
        intent.putExtra("command", 19);
        intent.setClassName("com.xiaomi.mitv.systemui", "com.xiaomi.mitv.systemui.MiTVSystemUIService");
        intent.setAction("com.xiaomi.mitv.systemui.MiTVSystemUIService");
        context.startService(intent);
    }

    public static int getSmartHomeVersionCode() {
        // Any lookup failure, including the app not being installed, is logged and leaves 0, which
        // is below 221, so the home icon is then not sent.
        int versionCode = 0;
        try {
            PackageInfo packageInfo = AppContextHolder.getContext().getPackageManager().getPackageInfo("com.xiaomi.smarthome.tv", PackageManager.GET_SIGNATURES);
            versionCode = packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }
}
