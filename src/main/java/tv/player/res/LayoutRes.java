package tv.player.res;

import com.fenrerex.tvhome.R;

/**
 * The layouts the play list screen uses, from the app's resources.
 */
public class LayoutRes {
    public static final int vp_fragment_error_status = R.layout.vp_fragment_error_status;
    public static final int vp_network_failed_status = R.layout.vp_network_failed_status;
    public static final int vp_playlist_tips_view = R.layout.vp_playlist_tips_view;
}
