/*
 * Gives the app's string resource ids as int constants, copied from the generated R class. The
 * text itself is read through Resources.getString, so each locale's wording comes from the
 * resource folders and not from here. Names must match declared strings, or R has no such field.
 */
package com.fenrerex.tvhome;

/**
 * Strings of the tvhome pages.
 */
public class StringRes {
    public static final int advertisement = R.string.advertisement;
    public static final int all = R.string.all;
    public static final int back_return = R.string.back_return;
    public static final int back_return_play = R.string.back_return_play;
    public static final int coupon_movies_empty_notify = R.string.coupon_movies_empty_notify;
    public static final int episode_x = R.string.episode_x;
    public static final int hour = R.string.hour;
    public static final int min = R.string.min;
    public static final int play_end = R.string.play_end;
    public static final int play_less_a_minute = R.string.play_less_a_minute;
    public static final int play_to = R.string.play_to;
    public static final int sec = R.string.sec;
    public static final int tip_course_has_expired = R.string.tip_course_has_expired;
    public static final int update_done = R.string.update_done;
    public static final int update_to_x = R.string.update_to_x;
    public static final int update_to_x_varety = R.string.update_to_x_varety;
    public static final int variety_x = R.string.variety_x;
}
