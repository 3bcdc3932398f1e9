package com.dalsaria;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

/**
 * The partner launcher's login-result and VIP-transaction broadcasts. The base class logs the
 * account in or out; this one notes the outcome and the transaction's result.
 */
public class DalsaRiaReceiver extends AbstractDalsaRiaReceiver {
    private static final String TAG = "DalsaRiaReceiver";

    @Override
    protected void handleVipTransaction(Intent intent, Bundle extras) {
        Log.d(TAG, "handleVipTransaction: " + (extras == null ? null : extras.keySet()));
    }

    @Override
    public void onLoggedIn(UserInfo userInfo) {
        Log.d(TAG, "onLoggedIn: " + userInfo);
    }

    @Override
    public void onLoggedOut() {
        Log.d(TAG, "onLoggedOut");
    }
}
