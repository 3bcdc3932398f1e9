/*
 * Appends a segment plus a trailing separator to a base that is treated as empty when null, empty
 * or "null"; joinPath("a/", "b") gives "a/b/", and an empty segment returns the base alone.
 */
package com.fenrerex.tvhome.util;

import android.text.TextUtils;

public class PathUtils {

    public static String joinWithSeparator(String path, String path2, String separator) {
        if(TextUtils.isEmpty(path) || TextUtils.equals(path, "null")) {
            path = "";
        }
        if(!TextUtils.isEmpty(path2)) {
            path = path + path2 + separator;
        }
        return path;
    }

    public static String joinPath(String path, String path2) {
        return joinWithSeparator(path, path2, "/");
    }

}
