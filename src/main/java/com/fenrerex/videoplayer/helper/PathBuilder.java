package com.fenrerex.videoplayer.helper;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * Reads the statistics path an invoker passes in its "invoker_extra_content" JSON
 * ({"path": ..., "path_long": ...}).
 */
public class PathBuilder {

    public static String buildPath(String invokerExtraContent) {
        return read(invokerExtraContent, "path");
    }

    public static String buildPathLong(String invokerExtraContent) {
        return read(invokerExtraContent, "path_long");
    }

    /**
     * "" for empty or non-JSON content and for a missing key.
     */
    private static String read(String content, String key) {
        if (TextUtils.isEmpty(content)) {
            return "";
        }
        try {
            return new JSONObject(content).optString(key);
        } catch (Exception e) {
            return "";
        }
    }
}
