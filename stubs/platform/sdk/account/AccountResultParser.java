package platform.sdk.account;

import android.os.Bundle;

import lib.common.boss.RequestListener;

/**
 * Stand-in for the platform account SDK's result parser, which is not rebuilt here: it hands back
 * the answer's JSON text that the billing task put in the result bundle.
 */
public class AccountResultParser {

    private static final AccountResultParser INSTANCE = new AccountResultParser();

    public static AccountResultParser getInstance() {
        return INSTANCE;
    }

    public String getJson(Bundle bundle) {
        return bundle == null ? null : bundle.getString(RequestListener.KEY_RESULT);
    }
}
