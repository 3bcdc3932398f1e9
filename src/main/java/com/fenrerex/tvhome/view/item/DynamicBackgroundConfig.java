package com.fenrerex.tvhome.view.item;

import com.fenrerex.tvhome.util.AppContextHolder;

/**
 * The setting "dynamic background" (preferences "background", key dynamic, on by default):
 * backgrounds coloured after the focused item's image.
 */
public class DynamicBackgroundConfig {

    public static boolean isEnabled() {
        return AppContextHolder.getContext().getSharedPreferences("background", 0).getBoolean("dynamic", true);
    }
}
