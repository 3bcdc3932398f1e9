package com.fenrerex.videoplayer.ad;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.miui.video.util.DKLog;

/**
 * Opens an ad's landing page or deep link.
 */
public class AdLandingPageUtils {

    private static final String TAG = "AdLandingPageUtils";

    /**
     * An empty url or one no activity handles opens nothing.
     */
    public static void open(Activity activity, String url) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            DKLog.w(TAG, "open " + url + ": " + e);
        }
    }
}
