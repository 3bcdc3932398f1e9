package tv.player.res;

import com.fenrerex.tvhome.R;

/**
 * The colors the play list screen uses, from the app's resources.
 */
public class ColorRes {
    public static final int white = R.color.white;
}
