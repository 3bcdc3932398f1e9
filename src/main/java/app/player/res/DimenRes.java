/*
 * Exposes the app's dimension resource ids for the player's progress bar heights, a font size and
 * three paddings as constants, so player code reads them from one class.
 */
package app.player.res;

import com.fenrerex.tvhome.R;

/**
 * Dimen ids of the player's widgets, from the app's R.
 */
public class DimenRes {
    public static final int play_progress_height = R.dimen.play_progress_height;
    public static final int play_progress_height_small = R.dimen.play_progress_height_small;
    public static final int vp_font_size_18 = R.dimen.vp_font_size_18;
    public static final int vp_padding_30 = R.dimen.vp_padding_30;
    public static final int vp_padding_32 = R.dimen.vp_padding_32;
    public static final int vp_padding_51 = R.dimen.vp_padding_51;
}
