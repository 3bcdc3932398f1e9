/*
 * Copies R.drawable.img_focus into a constant of this class.
 */
package com.fenrerex.tvhome.common;

import com.fenrerex.tvhome.R;

public class DrawableIds {
    public static final int img_focus = R.drawable.img_focus;
}
