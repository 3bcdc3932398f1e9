package app.player.res;

import com.fenrerex.tvhome.R;

/**
 * Drawable ids of the player's widgets, from the app's R.
 */
public class DrawableRes {
    public static final int img_focus = R.drawable.img_focus;
    public static final int vp_circle_tip_bg = R.drawable.vp_circle_tip_bg;
}
