package mitv.player.res;

import com.fenrerex.tvhome.R;

/**
 * The strings the play list screen uses, from the app's resources.
 */
public class StringRes {
    public static final int toast_back_key_pressed_notice = R.string.toast_back_key_pressed_notice;
    public static final int vp_voice_tts_no_index_resource = R.string.vp_voice_tts_no_index_resource;
    public static final int vp_voice_tts_no_reciprocal_index_resource = R.string.vp_voice_tts_no_reciprocal_index_resource;
}
