/*
 * Detects search-page URLs by a path substring, so null or empty URLs never count, and keeps a
 * shared current search URL that starts empty.
 */
package com.fenrerex.tvhome.util;

import android.text.TextUtils;

public class SearchUrlUtils {

    public static String currentSearchUrl = "";

    public static boolean isSearchUrl(String url) {
        return !TextUtils.isEmpty(url) && url.contains("/tv/lean/v/search");
    }

}
