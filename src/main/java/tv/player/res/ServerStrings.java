/*
 * Exposes two string resource ids, formal_server_cntv and formal_server_gitv, as int constants.
 */
package tv.player.res;

import com.fenrerex.tvhome.R;

public class ServerStrings {
    public static final int formal_server_cntv = R.string.formal_server_cntv;
    public static final int formal_server_gitv = R.string.formal_server_gitv;
}
