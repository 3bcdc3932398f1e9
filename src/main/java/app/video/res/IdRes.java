/*
 * Gathers the view ids of the video player's widgets as constants, each read from the app's R.id.
 * These cover the seek bar and its times, the episode and media info, the play-state button,
 * system time, resolution label and a skip-ad widget.
 */
package app.video.res;

import com.fenrerex.tvhome.R;

/**
 * Id ids of the player's widgets, from the app's R.
 */
public class IdRes {
    /**
     * Each field is taken from R.id, so a renamed or removed id breaks compilation here, not at
     * run time.
     */
    public static final int animation_container = R.id.animation_container;
    public static final int current_time = R.id.current_time;
    public static final int episode = R.id.episode;
    public static final int episode_container = R.id.episode_container;
    public static final int media_info_layout = R.id.media_info_layout;
    public static final int name = R.id.name;
    public static final int play_state_button = R.id.play_state_button;
    public static final int resolution_label = R.id.resolution_label;
    public static final int seek_bar = R.id.seek_bar;
    public static final int seek_bar_container = R.id.seek_bar_container;
    public static final int seek_time = R.id.seek_time;
    public static final int seek_time_container = R.id.seek_time_container;
    public static final int separator = R.id.separator;
    public static final int system_time = R.id.system_time;
    public static final int total_time = R.id.total_time;
    public static final int vp_skip_ad_ll_container = R.id.vp_skip_ad_ll_container;
    public static final int vp_skip_ad_tv_desc = R.id.vp_skip_ad_tv_desc;
    public static final int vp_skip_ad_tv_title = R.id.vp_skip_ad_tv_title;
}
