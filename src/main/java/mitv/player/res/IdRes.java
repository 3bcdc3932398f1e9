/*
 * Gives the play list screen's code constants for view and tag ids, each set to the R.id field of
 * the same name in the app's resources. The screen's code can then name its ids through this
 * package rather than through the app's R class. The class holds nothing but these fields.
 */
package mitv.player.res;

import com.fenrerex.tvhome.R;

/**
 * The ids the play list screen uses, from the app's resources.
 */
public class IdRes {
    /**
     * A constant here and its R.id source must keep the same name, and any id the screen adds
     * needs its own line.
     */
    public static final int flag_tv = R.id.flag_tv;
    public static final int item_tags = R.id.item_tags;
    public static final int play_list = R.id.play_list;
    public static final int playlist_group_data = R.id.playlist_group_data;
    public static final int playlist_group_position = R.id.playlist_group_position;
    public static final int playlist_group_vh = R.id.playlist_group_vh;
    public static final int playlist_item_data = R.id.playlist_item_data;
    public static final int playlist_item_position = R.id.playlist_item_position;
    public static final int playlist_item_vh = R.id.playlist_item_vh;
    public static final int tag_list = R.id.tag_list;
    public static final int tv_playlist_group_title = R.id.tv_playlist_group_title;
    public static final int vp_playlist_item_trail_icon = R.id.vp_playlist_item_trail_icon;
    public static final int vp_playlist_item_tv_marker = R.id.vp_playlist_item_tv_marker;
    public static final int vp_playlist_tv_title = R.id.vp_playlist_tv_title;
}
