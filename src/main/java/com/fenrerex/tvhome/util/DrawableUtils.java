package com.fenrerex.tvhome.util;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

/**
 * Drawables made in code.
 */
public class DrawableUtils {

    /**
     * A rectangle of the colour ("#RRGGBB" or "#AARRGGBB") with corners rounded by radius dp.
     */
    public static Drawable createColorDrawable(String color, int radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor(color));
        drawable.setCornerRadius(DensityUtils.dpToPx(radius));
        return drawable;
    }

    /**
     * Shows focused while the view has focus, normal otherwise.
     */
    public static StateListDrawable createFocusStateDrawable(Drawable normal, Drawable focused) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_focused}, focused);
        drawable.addState(new int[]{}, normal);
        return drawable;
    }
}
