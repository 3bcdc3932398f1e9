package com.fenrerex.videoplayer.util;

import android.content.Context;

import com.fenrerex.tvhome.R;

/**
 * The toasts shown when the opening or closing titles are skipped.
 */
public class SkipTailerText {

    public static String getSkipHeaderText(Context context) {
        return context.getString(R.string.vp_skip_header_tip);
    }

    public static String getSkipTailerText(Context context) {
        return context.getString(R.string.vp_skip_tailer_tip);
    }

    public static String getSkipTailerTip(Context context) {
        return getSkipTailerText(context);
    }
}
