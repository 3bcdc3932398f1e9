package com.fenrerex.tvhome.ads.flowad;

import android.media.MediaPlayer;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

/**
 * The flow ad: the URL handed to show() plays in AdDialogFragment; its state (URL, position,
 * exposure) is kept in AdPreferences, so a replay of the same URL resumes where it stopped.
 */
public class FlowAdManager {
    private static final String TAG = "FlowAdManager";
    private static FlowAdManager instance;


    public static synchronized FlowAdManager getInstance() {
        if (instance == null) {
            instance = new FlowAdManager();
        }
        return instance;
    }

    /**
     * Opens the flow-ad dialog for the URL; an empty URL shows the poster. Another URL than the
     * kept one starts the state afresh.
     */
    public AdDialogFragment show(FragmentActivity activity, String playUrl) {
        AdPreferences preferences = preferences();
        if (!preferences.getPlayUrl().equals(playUrl)) {
            preferences.clear();
            preferences.setPlayUrl(playUrl == null ? "" : playUrl);
        }
        AdDialogFragment dialog = AdDialogFragment.newInstance();
        dialog.show(activity.getSupportFragmentManager(), "flow_ad");
        return dialog;
    }

    public String getPlayUrl() {
        return preferences().getPlayUrl();
    }

    private AdPreferences preferences() {
        return new AdPreferences("flow_ad");
    }

    /**
     * Starts the prepared player at the kept position and marks the ad exposed.
     */
    public void onPrepared(MediaPlayer mp) {
        AdPreferences preferences = preferences();
        if (preferences.getCurrentPosition() > 0) {
            mp.seekTo(preferences.getCurrentPosition());
        }
        mp.start();
        preferences.setExposed(true);
        preferences.setLastPlayUrl(getPlayUrl());
    }

    public void onError(MediaPlayer mp, int what, int extra) {
        Log.w(TAG, "play error what:" + what + ", extra:" + extra + ", url:" + getPlayUrl());
    }

    /**
     * Keeps the position reached, for the next show of the same URL.
     */
    public void onSurfaceDestroyed(MediaPlayer mp) {
        if (mp != null) {
            preferences().setCurrentPosition(mp.getCurrentPosition());
        }
    }
}
