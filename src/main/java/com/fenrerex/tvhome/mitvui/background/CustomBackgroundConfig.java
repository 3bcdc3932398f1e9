package com.fenrerex.tvhome.mitvui.background;

import android.text.TextUtils;

import com.fenrerex.tvhome.util.AppContextHolder;

/**
 * The background picture the user chose (preferences "background", key custom_url); on when one
 * is chosen.
 */
public class CustomBackgroundConfig {

    public static boolean isEnabled() {
        return !TextUtils.isEmpty(getUrl());
    }

    public static String getUrl() {
        return AppContextHolder.getContext().getSharedPreferences("background", 0).getString("custom_url", null);
    }
}
