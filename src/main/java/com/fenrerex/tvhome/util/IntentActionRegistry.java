/*
 * Holds a fixed list of intent action strings. For an intent whose action is in the list, it pins
 * the intent to this app's own package, so the intent resolves only to components here. The list
 * is filled once in the static initializer and matched by exact string comparison.
 */
package com.fenrerex.tvhome.util;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class IntentActionRegistry {

    /**
     * The list is read on every call, so entries added at runtime are matched too; order only
     * changes how far the scan runs.
     */
    public static final List<String> supportedActions = new ArrayList<>();

    static {
        // Entries mix this app's own action names with platform-style and other-prefix names, and
        // each match is redirected to this package whatever its prefix.
        supportedActions.add("mitv.intent.action.MITV_VIDEO_DETAILS");
        supportedActions.add("com.fenrerex.tvhome.action.LOCK_SCREEN");
        supportedActions.add("com.fenrerex.tvhome.action.ENTER_KIDS_MODE");
        supportedActions.add("mitv.intent.action.OTHER_SPLASH");
        supportedActions.add("mitv.intent.action.MITV_VIDEO_KIDS");
        supportedActions.add("mitv.intent.action.MITV_VIDEO_COURSE");
        supportedActions.add("android.intent.action.HOME_USER_CENTER");
        supportedActions.add("android.intent.action.HOME_USER_CENTER_OTHERTV");
        supportedActions.add("mitv.intent.action.MITV_VIDEO_CHANNEL");
        supportedActions.add("mitv.intent.action.SEARCH");
        supportedActions.add("android.intent.action.MITV_HOME_VIDEO_PLAY_RECORD_KIDS");
        supportedActions.add("tv.intent.action.external.othertv.VIDEO_PLAY");
        supportedActions.add("mitv.intent.action.PREDETAIL_AD_ACTIVITY");
        supportedActions.add("mitv.intent.action.OTHER_TV_LOGIN");
        supportedActions.add("android.intent.action.HOME_PAY_RECORD");
        supportedActions.add("android.intent.action.NETWORK_STATUS_VIEW");
        supportedActions.add("com.fenrerex.intent.action.VOUCHER_PAGE");
        supportedActions.add("com.xiaomi.xmsf.action.PAYMENT");
        supportedActions.add("android.intent.action.XIAOMI_ACCOUNT_AUTHORIZE");
        // Standard broadcast-style names such as package-added and download-complete are matched
        // in the same way, so an intent built with them is also pinned here.
        supportedActions.add("android.intent.action.PACKAGE_ADDED");
        supportedActions.add("tv.intent.action.external.othertv.WEBVIEW");
        supportedActions.add("android.intent.action.DOWNLOAD_COMPLETE");
        supportedActions.add("android.intent.action.NEED_LOGIN");
        supportedActions.add("android.intent.action.PLAY_RECORD_WITH_FAVOR");
        supportedActions.add("android.intent.action.LOAD_IMAGE_PAGE");
        supportedActions.add("mitv.intent.action.AHEAD_GUIDE");
        supportedActions.add("mitv.intent.action.AHEAD_BUY");
        supportedActions.add("action.player.refresh.buy.status");
        supportedActions.add("mitv.intent.action.AHEAD_BUY");
        supportedActions.add("android.intent.action.QRCODE_LOGIN");
        supportedActions.add("android.intent.action.SMSINPUT_LOGIN");
        supportedActions.add("com.fenrerex.action.QUERY_DEVICE_INFO");
        supportedActions.add("com.androidtv.action.QUERY_DEVICE_INFO");
        supportedActions.add("com.fenrerex.tvhome.performance.action.tracescroll");
        supportedActions.add("com.fenrerex.skyeye.action.dumphprof");
        supportedActions.add("xiaomibox.intent.action.SHOWMIBICENTER");
        supportedActions.add("tv.intent.action.external.mitv.mivideoplayer.VIDEO_PLAY");
        supportedActions.add("tv.intent.action.external.mitv.mivideoplayer.PLAY_URL");
        supportedActions.add("tv.intent.action.external.mitv.mivideoplayer.airkan.play");
        supportedActions.add("tv.intent.action.external.mitv.mivideoplayer.SCHEME_PLAY");
        supportedActions.add("tv.intent.action.external.mitv.mivideoplayer.PLAY_LIST");
        supportedActions.add("tv.intent.action.external.mitv.mivideoplayer.diagnose");
        supportedActions.add("mitv.intent.action.music.launch");
        supportedActions.add("com.xiaomi.mitv.action.uploadPlaylog");
        supportedActions.add("android.intent.action.MITV_HOME_VIDEO_BUY");
        // Also pinned: the home page action, matched like the rest.
        supportedActions.add("com.fenrerex.tvhome.HOME_PAGE");
    }

    /**
     * Scans with action.equals(intent.getAction()), so an intent with a null action matches
     * nothing and returns false. On the first match, setPackage restricts resolution to the
     * package of the given context and the method returns true. The intent is changed in place, so
     * the caller dispatches that same object afterwards and can use the result to tell whether it
     * was bound.
     */
    public static boolean bindIntentToPackage(Context context, Intent intent) {
        for(String action : supportedActions) {
            if(action.equals(intent.getAction())) {
                intent.setPackage(context.getPackageName());
                return true;
            }
        }
        return false;
    }
}
