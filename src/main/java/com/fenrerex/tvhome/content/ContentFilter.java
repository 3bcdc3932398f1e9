package com.fenrerex.tvhome.content;

import android.text.TextUtils;

import com.fenrerex.tvhome.model.DisplayItem;

/**
 * Tells which items this app can open itself.
 */
public class ContentFilter {

    /**
     * An item is supported when it names a target the launcher can open.
     */
    public static boolean isSupported(DisplayItem item) {
        return item != null && !TextUtils.isEmpty(item.target);
    }
}
