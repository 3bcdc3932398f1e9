package com.fenrerex.tvhome;

/**
 * Dimensions of the tvhome views.
 */
public class DimenRes {
    public static final int max_name_length = R.dimen.max_name_length;
    public static final int name_space = R.dimen.name_space;
}
