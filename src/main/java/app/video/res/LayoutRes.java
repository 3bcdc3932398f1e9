package app.video.res;

import com.fenrerex.tvhome.R;

/**
 * Layout ids of the player's widgets, from the app's R.
 */
public class LayoutRes {
    public static final int vp_player_seek_bar_2 = R.layout.vp_player_seek_bar_2;
    public static final int vp_skip_ad_view = R.layout.vp_skip_ad_view;
}
