package tv.player.res;

import com.fenrerex.tvhome.R;

/**
 * The strings the play list screen uses, from the app's resources.
 */
public class StringRes {
    public static final int vp_player_hints_voucher_fee_prompt = R.string.vp_player_hints_voucher_fee_prompt;
    public static final int vp_player_symbol_comma = R.string.vp_player_symbol_comma;
}
