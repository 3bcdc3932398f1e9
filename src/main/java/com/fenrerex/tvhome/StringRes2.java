package com.fenrerex.tvhome;

/**
 * Strings of the tvhome pages.
 */
public class StringRes2 {
    public static final int all = R.string.all;
}
