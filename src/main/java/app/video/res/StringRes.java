package app.video.res;

import com.fenrerex.tvhome.R;

/**
 * String ids of the player's widgets, from the app's R.
 */
public class StringRes {
    public static final int vp_enter_fullscreen_to_buy = R.string.vp_enter_fullscreen_to_buy;
    public static final int vp_player_hints_voucher_fee_prompt = R.string.vp_player_hints_voucher_fee_prompt;
    public static final int vp_player_right_press_ok_buy = R.string.vp_player_right_press_ok_buy;
    public static final int vp_player_symbol_comma = R.string.vp_player_symbol_comma;
}
