/*
 * Loads a font file from the system fonts directory into a static Typeface, preferring the medium
 * file and falling back to the bold one, and hands that typeface to views. The instance is a
 * lazily created singleton, but the typeface lives in a static field. getTypeface therefore
 * returns null until a constructor has run, and it stays null if neither file exists.
 */
package com.fenrerex.tvhome.util;

import android.content.Context;
import android.graphics.Typeface;

import com.fenrerex.tvhome.io.FileChecker;
import com.fenrerex.tvhome.view.TypefaceView;

import stub.device.SystemFonts;

public class FontManager {

    public static FontManager instance;
    private static Typeface typeface;

    public FontManager(Context context) {
        if(FileChecker.exists(SystemFonts.path("MILanPro_Medium.ttf"))) {
            typeface = Typeface.createFromFile(SystemFonts.path("MILanPro_Medium.ttf"));
        } else if(FileChecker.exists(SystemFonts.path("MILanTingBold.ttf"))) {
            typeface = Typeface.createFromFile(SystemFonts.path("MILanTingBold.ttf"));

        }

        if(FileChecker.exists(SystemFonts.path("MILanPro_Normal.ttf"))) {
            Typeface.createFromFile(SystemFonts.path("MILanPro_Normal.ttf"));
        } else if(FileChecker.exists(SystemFonts.path("MILanTingBold.ttf"))) {
            Typeface.createFromFile(SystemFonts.path("MILanTingBold.ttf"));

        }
    }

    public static FontManager getInstance(Context context) {
        if(instance == null) {
            instance = new FontManager(context);
        }
        return instance;
    }

    public static Typeface getTypeface() {
        return typeface;
    }

    /**
     * Each call wraps the shared typeface, possibly null, in a new view.
     */
    public TypefaceView createFontView() {
        return new TypefaceView(typeface);
    }

}
