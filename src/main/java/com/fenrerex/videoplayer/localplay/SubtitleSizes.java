package com.fenrerex.videoplayer.localplay;

/**
 * The subtitle text sizes the style bar offers, in pixels, smallest first.
 */
public class SubtitleSizes {

    public enum SubtitleSize {
        X_SMALL, SMALL, MEDIUM, LARGE
    }

    private static final float[] SIZES = {32f, 40f, 48f, 56f};

    public static float[] getAllSizes() {
        return SIZES.clone();
    }

    public static float getSizeValue(SubtitleSize size) {
        return SIZES[size.ordinal()];
    }
}
