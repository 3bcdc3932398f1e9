package player.res.values;

import com.fenrerex.tvhome.R;

/**
 * The drawables the play list screen uses, from the app's resources.
 */
public class Drawables {
    public static final int vp_playlist_group_arrow_right = R.drawable.vp_playlist_group_arrow_right;
}
