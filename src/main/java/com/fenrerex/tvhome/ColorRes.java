package com.fenrerex.tvhome;

/**
 * Colours of the tvhome views.
 */
public class ColorRes {
    public static final int white_80 = R.color.white_80;
}
