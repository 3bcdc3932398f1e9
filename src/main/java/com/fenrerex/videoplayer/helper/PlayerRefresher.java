package com.fenrerex.videoplayer.helper;

import com.miui.videoplayer.common.PlayerPreference;

/**
 * Makes the player load its server data again after the content server changed.
 */
public class PlayerRefresher {

    /**
     * The stored plugin config came from the old server: marked stale, it is fetched from the new
     * one on the next ExternalPackageManager.refreshCpConfigIfNeeded().
     */
    public static void refresh() {
        PlayerPreference.getInstance().saveCpLastUpdateTime(0L);
    }
}
