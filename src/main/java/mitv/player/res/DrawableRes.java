package mitv.player.res;

import com.fenrerex.tvhome.R;

/**
 * The drawables the play list screen uses, from the app's resources.
 */
public class DrawableRes {
    public static final int ic_pay = R.drawable.ic_pay;
    public static final int ic_single_pay_e = R.drawable.ic_single_pay_e;
    public static final int playlist_menu_mask = R.drawable.playlist_menu_mask;
    public static final int vp_playing_dance = R.drawable.vp_playing_dance;
    public static final int vp_transparent = R.drawable.vp_transparent;
}
