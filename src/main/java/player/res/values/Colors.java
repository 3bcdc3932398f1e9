package player.res.values;

import com.fenrerex.tvhome.R;

/**
 * The colors the play list screen uses, from the app's resources.
 */
public class Colors {
    public static final int vp_playlist_child_color_selector = R.color.vp_playlist_child_color_selector;
}
