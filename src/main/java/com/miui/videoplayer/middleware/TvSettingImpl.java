package com.miui.videoplayer.middleware;

import android.content.Context;

import mitv.display.PictureSettingsManager;

/**
 * The TV's picture settings through the platform's picture settings service.
 */
public class TvSettingImpl {

    private static TvSettingImpl sInstance;

    private TvSettingImpl(Context context) {
    }

    public static synchronized TvSettingImpl instance(Context context) {
        if (sInstance == null) {
            sInstance = new TvSettingImpl(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * Motion compensation on; off when the service is missing.
     */
    public boolean isMemcOn() {
        PictureSettingsManager manager = PictureSettingsManager.getInstance();
        return manager != null && manager.isMemcStateOn();
    }
}
