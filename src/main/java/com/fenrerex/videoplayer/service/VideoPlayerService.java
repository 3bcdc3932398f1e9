/*
 * Runs as a start-only, non-sticky service whose job is a delayed start-up of the player's account
 * and auth wiring. onCreate posts a polling runnable to a main-thread handler. Once the shared
 * readiness check passes, that runnable refreshes the external package config and calls initSdk,
 * either at once or 1.5 s later depending on the TV middleware. initSdk registers an account
 * listener that, on each account change, may build a plugin video view by reflection and requests
 * auth, passing a returned open id and token into that view. onDestroy clears the pending handler
 * messages and releases the account manager.
 */
package com.fenrerex.videoplayer.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.fenrerex.home.base.component.AbstractBaseService;
import com.fenrerex.tvhome.util.AppContextHolder;
import com.fenrerex.tvhome.util.ReadinessChecker;
import com.fenrerex.tvhome.model.media.OAuth;
import com.fenrerex.videoplayer.cp.ExternalPackageManager;
import com.fenrerex.videoplayer.util.AccountManager;
import com.miui.video.util.DKLog;
import com.miui.videoplayer.common.PlayerPreference;
import com.miui.videoplayer.common.TvMiddlewareUtil;
import com.miui.videoplayer.videoview.IVideoView;

import java.lang.reflect.Constructor;

public class VideoPlayerService extends AbstractBaseService {

    /**
     * Bound to the main looper, so the start runnable, its retries and the delayed initSdk all run
     * on the UI thread in posting order.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    // Retries every second until ready, then waits for the TV middleware before initializing
    private Runnable startRunnable = new Runnable() {
        @Override
        public void run() {
            // Together with the 1000 ms repost below, a device that becomes ready after 3.5 s is
            // checked at about 0, 1, 2, 3 and 4 s, and start-up continues on the fifth check.
            if (!ReadinessChecker.isReady(AppContextHolder.getContext())) {
                handler.postDelayed(startRunnable, 1000);
                return;
            }

            // Runs only after readiness has passed, and ahead of initSdk in both branches below.
            ExternalPackageManager.getInstance().refreshCpConfigIfNeeded();

            if (TvMiddlewareUtil.tvMiddlewareReady()) {
                initSdk();
            } else {
                // A fixed wait: after 1500 ms initSdk runs without checking the middleware again.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initSdk();
                    }
                }, 1500);
            }
        }
    };

    @Override
    public void onCreate() {
        DKLog.i("VideoPlayerService", "onCreate");
        // Removing first keeps at most one queued start runnable if onCreate runs while an earlier
        // post is still pending.
        handler.removeCallbacks(startRunnable);
        handler.post(startRunnable);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DKLog.i("VideoPlayerService", "onDestroy");
        // Drops the queued readiness retry and the delayed initSdk; onCreate posts the start again.
        handler.removeCallbacksAndMessages(null);
        AccountManager.getInstance().release();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        DKLog.i("VideoPlayerService", "onStartCommand");
        // The system does not recreate this service with a null intent after killing its process,
        // so the start sequence runs again only when onCreate is called anew.
        return Service.START_NOT_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // A null binder means clients can start this service but cannot bind to it.
        return null;
    }

    /**
     * Each call adds one more listener to the AccountManager singleton; nothing in this method
     * removes it.
     */
    private void initSdk() {
        AccountManager.getInstance().addAccountListener(new AccountManager.AccountListener() {
            @Override
            public void onAccountChanged(final String account, boolean logoffFlag, boolean loginFlag) {

                String deviceCapability = PlayerPreference.getInstance().getDeviceCapability();
                // A null or empty device capability skips the reflective view creation, leaving
                // partnerVideoView null, so the auth success callback then ignores the token.
                boolean shouldInitIqiyiSdk = !TextUtils.isEmpty(deviceCapability);
                DKLog.i("VideoPlayerService", "shouldInitIqiyiSdk: " + shouldInitIqiyiSdk + ", deviceCapability: " + deviceCapability);

                IVideoView videoView = null;
                if (shouldInitIqiyiSdk) {
                    videoView = createVideoView();
                }

                final IVideoView partnerVideoView = videoView;
                // Auth with value 80 is requested whether or not a view was created, and even for
                // an empty account; the view receives the open id and token only when both are
                // non-empty.
                AccountManager.getInstance().requestAuth(account, 80, new AccountManager.AuthCallback() {
                    @Override
                    public void onAuthSuccess(OAuth oAuth) {
                        if (!TextUtils.isEmpty(oAuth.openId) && !TextUtils.isEmpty(oAuth.token)) {
                            if (partnerVideoView != null) {
                                partnerVideoView.invoke(1001, oAuth.openId, oAuth.token);
                            }
                        }
                    }

                    @Override
                    public void onAuthFailure() {
                    }
                });

                // A second request, with value 108 and no callback, is sent only for a non-empty
                // account.
                if (!TextUtils.isEmpty(account)) {
                    AccountManager.getInstance().requestAuth(account, 108, null);
                }
            }
        });
    }

    /**
     * Loads the plugin class by name and calls its (Context, ViewGroup) constructor with the app
     * context and a null parent. Any failure, such as an absent class or one that is not an
     * IVideoView subclass, is printed and returns null, which initSdk treats as no view.
     */
    private IVideoView createVideoView() {
        DKLog.i("VideoPlayerService", "initIqiyiSdk");

        IVideoView videoView = null;
        try {
            Class<?> clazz = Class.forName("com.fenrerex.plugin.iqiyi.IqiyiSdkVideoView");
            Constructor constructor = clazz.asSubclass(IVideoView.class).getConstructor(new Class[]{Context.class, ViewGroup.class});
            videoView = (IVideoView) constructor.newInstance(AppContextHolder.getContext(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return videoView;
    }
}
