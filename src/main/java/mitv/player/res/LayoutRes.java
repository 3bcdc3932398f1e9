package mitv.player.res;

import com.fenrerex.tvhome.R;

/**
 * The layouts the play list screen uses, from the app's resources.
 */
public class LayoutRes {
    public static final int fragment_playlist = R.layout.fragment_playlist;
    public static final int playlist_item_media = R.layout.playlist_item_media;
    public static final int playlist_item_tag = R.layout.playlist_item_tag;
}
