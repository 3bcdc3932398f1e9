package mitv.player.res;

import com.fenrerex.tvhome.R;

/**
 * The colors the play list screen uses, from the app's resources.
 */
public class ColorRes {
    public static final int vp_playlist_child_color_selector = R.color.vp_playlist_child_color_selector;
    public static final int white = R.color.white;
}
