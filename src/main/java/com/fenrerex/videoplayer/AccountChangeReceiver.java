/*
 * Watches the platform's account-change broadcast and, on the first one, registers a listener with
 * AccountManager that reacts to later log-outs and log-ins. A log-out, signalled by an empty
 * account name, clears stored authorization unless AppFlags.enabled is set. A non-empty name
 * routes to onLogin.
 */
package com.fenrerex.videoplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.fenrerex.tvhome.util.AppContextHolder;
import com.fenrerex.tvhome.AppFlags;
import com.fenrerex.videoplayer.util.AccountManager;
import com.miui.video.util.DKLog;
import com.miui.videoplayer.common.PlayerPreference;
import com.miui.videoplayer.videoview.IVideoView;

public class AccountChangeReceiver extends BroadcastReceiver {

    private static final String LOG_TAG = AccountChangeReceiver.class.getSimpleName();

    /**
     * Static, so the guard lasts for the whole process rather than one receiver object; each
     * broadcast may be delivered to a fresh receiver instance.
     */
    private static boolean sListening;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("android.accounts.LOGIN_ACCOUNTS_CHANGED".equals(action) && !sListening) {
            // The first matching broadcast registers the one listener; it hears every later change.
            sListening = true;
            AccountManager.getInstance().addAccountListener(new AccountManager.AccountListener() {
                @Override
                public void onAccountChanged(String accountName, boolean isLogin, boolean isForce) {
                    if (TextUtils.isEmpty(accountName)) {
                        DKLog.i(LOG_TAG, "xiaomi account log out");
                        clearOauth(accountName);
                    } else {
                        DKLog.i(LOG_TAG, "xiaomi account log in");
                        onLogin();
                    }
                }
            });
        }
    }

    /**
     * A reflection failure only prints the trace. The two saveOauth calls still run afterwards,
     * storing null for keys "80" and "84" under the given account name.
     */
    private void clearOauth(String accountName) {
        if (!AppFlags.enabled) {
            try {
                IVideoView videoView = Class.forName("com.fenrerex.plugin.iqiyi.IqiyiSdkVideoView")
                        .asSubclass(IVideoView.class)
                        .getConstructor(Context.class, ViewGroup.class)
                        .newInstance(AppContextHolder.getContext(), null);
                videoView.invoke(1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
            PlayerPreference.getInstance().saveOauth("80", accountName, null);
            PlayerPreference.getInstance().saveOauth("84", accountName, null);
        }
    }

    private void onLogin() {

    }
}
