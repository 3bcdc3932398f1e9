/*
 * Exposes the app's vp_preferences XML resource id as one int constant.
 */
package tv.player.res;

import com.fenrerex.tvhome.R;

public class PreferenceXml {
    public static final int vp_preferences = R.xml.vp_preferences;
}
