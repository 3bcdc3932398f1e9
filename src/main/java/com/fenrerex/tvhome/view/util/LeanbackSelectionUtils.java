package com.fenrerex.tvhome.view.util;

import android.view.View;

/**
 * View helpers of the leanback screens.
 */
public class LeanbackSelectionUtils {

    /**
     * VISIBLE or GONE.
     */
    public static void setVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
