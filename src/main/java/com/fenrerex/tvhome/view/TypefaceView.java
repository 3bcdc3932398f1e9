package com.fenrerex.tvhome.view;

import android.graphics.Typeface;

/**
 * The app font as FontManager hands it out; a null typeface means the default font.
 */
public class TypefaceView {

    public final Typeface typeface;

    public TypefaceView(Typeface typeface) {
        this.typeface = typeface;
    }
}
