package com.fenrerex.tvhome;

/**
 * Resource ids (style) of the app's files, from the generated R.
 */
public class StyleRes {
    public static final int CommonDialog = R.style.CommonDialog;
}
