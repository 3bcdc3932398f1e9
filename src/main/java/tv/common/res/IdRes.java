/*
 * Re-exports eight view ids from the app's generated R class as int constants of the same names,
 * so code in this package can name those views without importing R.
 */
package tv.common.res;

import com.fenrerex.tvhome.R;

/**
 * The ids the play list screen uses, from the app's resources.
 */
public class IdRes {
    public static final int ad_click = R.id.ad_click;
    public static final int ad_tag_view = R.id.ad_tag_view;
    public static final int logo_mask = R.id.logo_mask;
    public static final int video_vip = R.id.video_vip;
    public static final int vp_playlist_iv_fullscreen = R.id.vp_playlist_iv_fullscreen;
    public static final int vp_playlist_pause_icon = R.id.vp_playlist_pause_icon;
    public static final int vp_playlist_skip_ad_view = R.id.vp_playlist_skip_ad_view;
    public static final int vp_playlist_tips_view = R.id.vp_playlist_tips_view;
}
