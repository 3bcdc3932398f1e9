package com.fenrerex.videoplayer.localplay.subtitle;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Reads a play scheme URI.
 */
public class SchemeParser {

    /**
     * The "title" query parameter, else the last path segment, else "".
     */
    public static String parseTitle(String uriText) {
        if (TextUtils.isEmpty(uriText)) {
            return "";
        }
        Uri uri = Uri.parse(uriText);
        String title = uri.isHierarchical() ? uri.getQueryParameter("title") : null;
        if (TextUtils.isEmpty(title)) {
            title = uri.getLastPathSegment();
        }
        return title != null ? title : "";
    }
}
