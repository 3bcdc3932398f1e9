package com.miui.video.util;

import android.graphics.Typeface;
import android.widget.TextView;

/**
 * Media display helpers.
 */
public class MediaUtil {

    /**
     * The player's three time faces: 0 for the times in focus, 1 and 2 for the lighter separator
     * and total time.
     */
    private static final String[] FONT_FAMILIES = {"sans-serif-medium", "sans-serif", "sans-serif-light"};

    public static void setTextTypeFace(TextView textView, int fontIndex) {
        textView.setTypeface(Typeface.create(FONT_FAMILIES[fontIndex], Typeface.NORMAL));
    }

    /**
     * The player's media type of a category name: 1 for variety shows (dated episodes), 0 for
     * everything else (numbered episodes).
     */
    public static int getMediaTypeInt(String mediaType) {
        return mediaType != null && mediaType.contains("综艺") ? 1 : 0;
    }
}
