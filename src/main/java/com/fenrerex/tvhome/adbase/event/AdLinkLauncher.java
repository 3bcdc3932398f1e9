/*
 * Turns an ad link into an Intent and starts an activity for it, logging rather than throwing when
 * the link cannot be parsed or nothing handles it.
 */
package com.fenrerex.tvhome.adbase.event;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

/**
 * Opens an ad's link: an intent URI ("intent:...") or any other URI, viewed.
 */
public class AdLinkLauncher {
    private static final String TAG = "AdLinkLauncher";

    public static void openUrl(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        try {
            Intent intent = url.startsWith("intent:") ? Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                    : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // Without NEW_TASK, startActivity from a context that is not an activity throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            Log.w(TAG, "cannot open " + url, e);
        }
    }
}
