/*
 * Keeps one shared background colour picked from a Palette, records the background type with
 * BackgroundLoader and paints the activity window in that colour.
 */
package com.fenrerex.tvhome.mitvui.background;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;

import androidx.palette.graphics.Palette;

/**
 * A background colour taken from the focused item's image (its dark muted swatch).
 */
public class PaletteBackgroundManager {

    private static final PaletteBackgroundManager INSTANCE = new PaletteBackgroundManager();
    private int color;

    public static PaletteBackgroundManager getInstance() {
        return INSTANCE;
    }

    public int getColor() {
        return color;
    }

    public void clear() {
        color = 0;
    }

    public void applyPalette(Context context, int type, Palette palette) {
        // The dark muted swatch is preferred, then the dominant colour, then opaque black when the
        // palette has neither.
        color = palette.getDarkMutedColor(palette.getDominantColor(0xFF000000));
        BackgroundLoader.setBackgroundType(context, type);
        // For a context that is not an activity, only the colour and type are recorded.
        if (context instanceof Activity) {
            ((Activity) context).getWindow().setBackgroundDrawable(new ColorDrawable(color));
        }
    }
}
