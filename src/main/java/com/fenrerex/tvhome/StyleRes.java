/*
 * Exposes the CommonDialog style resource id, copied from R.
 */
package com.fenrerex.tvhome;

public class StyleRes {
    public static final int CommonDialog = R.style.CommonDialog;
}
