package platform.sdk.account;

import android.os.Bundle;

import lib.common.boss.RequestListener;

/**
 * Stand-in for the platform account SDK's request callback, which is not rebuilt here: a billing
 * RequestListener whose two calls do nothing until a subclass overrides them.
 */
public class AccountCallback implements RequestListener {

    @Override
    public void onSuccess(Bundle bundle) {
    }

    @Override
    public void onFailure(int errorType, int error, String report, Bundle bundle) {
    }
}
