package tv.player.res;

import com.fenrerex.tvhome.R;

/**
 * The ids the play list screen uses, from the app's resources.
 */
public class IdRes {
    public static final int vp_err_msg = R.id.vp_err_msg;
    public static final int vp_playlist_tips_left = R.id.vp_playlist_tips_left;
    public static final int vp_playlist_tips_right = R.id.vp_playlist_tips_right;
}
