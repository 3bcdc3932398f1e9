package com.fenrerex.tvhome.mitvui.background;

import android.content.Context;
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
        return AppContextHolder.getContext().getSharedPreferences("background", Context.MODE_PRIVATE).getString("custom_url", null);
    }
}
