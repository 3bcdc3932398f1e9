package app.player.res;

import com.fenrerex.tvhome.R;

/**
 * Layout ids of the player's widgets, from the app's R.
 */
public class LayoutRes {
    public static final int cp_content_loading = R.layout.cp_content_loading;
}
