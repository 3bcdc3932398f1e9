package com.fenrerex.videoplayer.widget.menu;

import com.miui.videoplayer.middleware.Tv3DSettingManager;
import com.miui.videoplayer.middleware.TvSettingManager;

/**
 * The TV settings the menu reads and changes, and the action of its subtitle style row.
 */
public class MenuInfo {

    private static final MenuInfo INSTANCE = new MenuInfo();

    private TvSettingManager mTvSettingManager;
    private Tv3DSettingManager mTv3DSettingManager;
    private Runnable mSubtitleSettings;

    public static MenuInfo getInstance() {
        return INSTANCE;
    }

    public void setTvSettingManager(TvSettingManager manager) {
        mTvSettingManager = manager;
    }

    public TvSettingManager getTvSettingManager() {
        return mTvSettingManager;
    }

    public void setTv3DSettingManager(Tv3DSettingManager manager) {
        mTv3DSettingManager = manager;
    }

    public Tv3DSettingManager getTv3DSettingManager() {
        return mTv3DSettingManager;
    }

    /**
     * Opens the playing file's subtitle style settings; null (no row) while no subtitle is loaded.
     */
    public void setSubtitleSettings(Runnable subtitleSettings) {
        mSubtitleSettings = subtitleSettings;
    }

    public Runnable getSubtitleSettings() {
        return mSubtitleSettings;
    }
}
