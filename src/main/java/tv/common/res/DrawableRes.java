package tv.common.res;

import com.fenrerex.tvhome.R;

/**
 * The drawables the play list screen uses, from the app's resources.
 */
public class DrawableRes {
    public static final int playbill_win = R.drawable.playbill_win;
}
