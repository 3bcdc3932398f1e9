package com.fenrerex.tvhome.util;

import android.os.Handler;
import android.os.Looper;

import com.fenrerex.tvhome.async.DataCallback;
import com.fenrerex.tvhome.business.user.UserSession;
import com.fenrerex.tvhome.model.media.OAuth;
import com.fenrerex.videoplayer.util.AccountManager;

/**
 * Stand-in for the TV account service's authorisation request: asks the account stand-in for the
 * OAuth of the session's account key and answers on the main thread; without one the answer is
 * (false, null).
 */
public class OAuthHelper {
    private static final OAuthHelper INSTANCE = new OAuthHelper();

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static OAuthHelper getInstance() {
        return INSTANCE;
    }

    public void requestOAuth(int appId, final DataCallback<OAuth> callback) {
        final OAuth oAuth = AccountManager.getInstance().getOAuth(appId, UserSession.getInstance().getAccountKey());
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.call(oAuth != null, oAuth);
            }
        });
    }
}
