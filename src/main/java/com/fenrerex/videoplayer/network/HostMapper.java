package com.fenrerex.videoplayer.network;

import android.preference.PreferenceManager;

import com.fenrerex.tvhome.util.AppContextHolder;

/**
 * Maps a download host to its backup host, for a retry after the host failed. The backups are
 * settings: the default preference "mapped_host_HOST" names HOST's backup.
 */
public class HostMapper {

    private static final HostMapper INSTANCE = new HostMapper();

    public static HostMapper getInstance() {
        return INSTANCE;
    }

    /**
     * Returns null when the host has no backup.
     */
    public String getMappedHost(String host) {
        return PreferenceManager.getDefaultSharedPreferences(AppContextHolder.getContext())
                .getString("mapped_host_" + host, null);
    }
}
