/*
 * Exposes the app's boss_server_domain_list array resource id as one int constant.
 */
package tv.player.res;

import com.fenrerex.tvhome.R;

public class BossServerDomains {
    public static final int boss_server_domain_list = R.array.boss_server_domain_list;
}
