/*
 * Holds one shared instance that wraps a TvSettingImpl and passes the menu's picture-setting
 * queries straight through to it.
 */
package com.miui.videoplayer.middleware;

/**
 * The TV picture settings the player's menu shows.
 */
public class TvSettingManager {

    private static TvSettingManager sInstance;

    private final TvSettingImpl mImpl;

    private TvSettingManager(TvSettingImpl impl) {
        mImpl = impl;
    }

    /**
     * The impl from the first call is kept; later calls get that same instance and their impl
     * argument is ignored.
     */
    public static synchronized TvSettingManager instance(TvSettingImpl impl) {
        if (sInstance == null) {
            sInstance = new TvSettingManager(impl);
        }
        return sInstance;
    }

    public boolean isMemcOn() {
        return mImpl.isMemcOn();
    }
}
