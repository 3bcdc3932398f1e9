/*
 * Receives launcher broadcasts about login results and VIP purchases, and acts only when the
 * running package is one of the supported ones. A login result becomes an AccountManager login or
 * logout. When that finishes, the static listener registered by IntentHelper is notified and
 * cleared, and then the subclass's own LoginListener methods run. VIP transaction broadcasts go
 * straight to the subclass through handleVipTransaction, so subclasses supply that method plus
 * onLoggedIn and onLoggedOut.
 */
package com.dalsaria;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public abstract class AbstractDalsaRiaReceiver extends BroadcastReceiver implements LoginListener {
    private static final String TAG = "DalsaRiaMiLoginReceiver";
    private static final String LOGIN_RESULT = "com.dalsaria.leard.leradlauncher.user.login.result";
    private static final String VIP_TRANSACTION = "com.dalsaria.leard.leradlauncher.user.vip.transaction";
    private static final int CHANGE_TYPE_LOGIN = 0;

    /**
     * Shared by all receiver instances; it holds a listener that is cleared as soon as the next
     * login or logout result completes, so each registration serves one result.
     */
    public static LoginListener loginListener;

    public static void setLoginListener(LoginListener listener) {
        loginListener = listener;
    }

    private void handleInfoChange(Intent intent, Bundle extras) {
        handleLogin(intent, extras);
    }

    private void handleLogin(Intent intent, Bundle extras) {
        // Boxed so that a missing "user_is_login" extra stays null and is rejected below, instead
        // of being read as false; presence is checked on the extras bundle and the value is read
        // from the intent.
        Boolean isLogin = null;
        if (extras != null && extras.containsKey("user_is_login")) {
            isLogin = intent.getBooleanExtra("user_is_login", false);
        }
        Log.d(TAG, "handleLogin: requestApp=" + intent.getStringExtra("REQUEST_FROM") + " isLogin=" + isLogin);
        if (isLogin == null) {
            Log.e(TAG, "handleLogin: ", new IllegalArgumentException("参数user_is_login不合法"));
            return;
        }
        if (isLogin) {
            // Login passes a null openId, so AccountManager forces a fresh read from the provider;
            // the callback runs on the main thread.
            AccountManager.getInstance().login(null, userInfo -> {
                // The listener is copied to a local before clearLoginListener nulls the static
                // field, so it is still notified; the subclass callback runs last, after the field
                // is cleared.
                LoginListener listener = loginListener;
                if (listener != null) {
                    listener.onLoggedIn(userInfo);
                }
                clearLoginListener();
                onLoggedIn(userInfo);
            });
        } else {
            AccountManager.getInstance().logout(userInfo -> {
                LoginListener listener = loginListener;
                if (listener != null) {
                    listener.onLoggedOut();
                }
                clearLoginListener();
                onLoggedOut();
            });
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "onReceive:");
        Bundle extras = intent.getExtras();

        final boolean supported = ChannelUtils.isPackageSupported();
        Log.d(TAG, "onReceive: package supported=" + supported);
        if (!supported) {
            return;
        }

        String action = intent.getAction();
        if (action == null) {
            Log.w(TAG, "onReceive: action == null");
            return;
        }
        // Actions other than the two constants fall through the switch and are ignored.
        switch (action) {
            case LOGIN_RESULT:
                // A missing CHANGE_TYPE defaults to 0 and counts as a login change; any other
                // value is logged and routed through handleInfoChange, which runs the same login
                // handling.
                final int changeType = intent.getIntExtra("CHANGE_TYPE", CHANGE_TYPE_LOGIN);
                if (changeType == CHANGE_TYPE_LOGIN) {
                    handleLogin(intent, extras);
                } else {
                    Log.d(TAG, "handleInfoChange: changeType=" + changeType);
                    handleInfoChange(intent, extras);
                }
                break;
            case VIP_TRANSACTION:
                handleVipTransaction(intent, extras);
                break;
        }
    }

    protected abstract void handleVipTransaction(Intent intent, Bundle extras);

    /**
     * Called after every login result and by IntentHelper before it starts a new flow.
     */
    public static void clearLoginListener() {
        Log.d(TAG, "clearContinueBack: ");
        if (loginListener != null) {
            loginListener = null;
        }
    }
}
