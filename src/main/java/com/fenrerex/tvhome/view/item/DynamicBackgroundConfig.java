package com.fenrerex.tvhome.view.item;

import android.content.Context;

import com.fenrerex.tvhome.util.AppContextHolder;

/**
 * The setting "dynamic background" (preferences "background", key dynamic, on by default):
 * backgrounds coloured after the focused item's image.
 */
public class DynamicBackgroundConfig {

    public static boolean isEnabled() {
        return AppContextHolder.getContext().getSharedPreferences("background", Context.MODE_PRIVATE).getBoolean("dynamic", true);
    }
}
