package app.player.res;

import com.fenrerex.tvhome.R;

/**
 * Id ids of the player's widgets, from the app's R.
 */
public class IdRes {
    public static final int bg_scan_light = R.id.bg_scan_light;
    public static final int cp_logo = R.id.cp_logo;
    public static final int loading_text = R.id.loading_text;
}
