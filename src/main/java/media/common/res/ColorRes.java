package media.common.res;

import com.fenrerex.tvhome.R;

/**
 * Colours of the media badges.
 */
public class ColorRes {
    public static final int rating_text_def_new = R.color.rating_text_def_new;
    public static final int rating_text_new = R.color.rating_text_new;
}
