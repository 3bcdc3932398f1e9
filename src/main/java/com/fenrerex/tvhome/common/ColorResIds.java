/*
 * Copies three color resource ids from R into public constants of this class.
 */
package com.fenrerex.tvhome.common;

import com.fenrerex.tvhome.R;

public class ColorResIds {
    public static final int text_blue = R.color.text_blue;
    public static final int hint_text_bg_color = R.color.hint_text_bg_color;
    public static final int hint_text_color = R.color.hint_text_color;
}
