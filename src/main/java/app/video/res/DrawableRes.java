package app.video.res;

import com.fenrerex.tvhome.R;

/**
 * Drawable ids of the player's widgets, from the app's R.
 */
public class DrawableRes {
    public static final int vp_seekbar_pause = R.drawable.vp_seekbar_pause;
    public static final int vp_seekbar_play = R.drawable.vp_seekbar_play;
}
