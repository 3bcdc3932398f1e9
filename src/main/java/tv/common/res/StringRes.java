/*
 * Re-exports eight string resource ids from the app's generated R class as int constants of the
 * same names. Code in this package can then look up these texts without importing R, and each
 * value is exactly the R id.
 */
package tv.common.res;

import com.fenrerex.tvhome.R;

/**
 * The strings the play list screen uses, from the app's resources.
 */
public class StringRes {
    public static final int bitstream_degrade_prompt = R.string.bitstream_degrade_prompt;
    public static final int buy = R.string.buy;
    public static final int live_play_cannot_pause = R.string.live_play_cannot_pause;
    public static final int try_play_complete = R.string.try_play_complete;
    public static final int vp_enter_fullscreen_to_buy = R.string.vp_enter_fullscreen_to_buy;
    public static final int vp_player_press_ok_buy = R.string.vp_player_press_ok_buy;
    public static final int vp_player_vip_tips3 = R.string.vp_player_vip_tips3;
    public static final int vp_press_ok_buy = R.string.vp_press_ok_buy;
}
