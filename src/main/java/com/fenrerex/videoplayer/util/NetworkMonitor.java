package com.fenrerex.videoplayer.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.fenrerex.tvhome.util.AppContextHolder;

/**
 * The WiFi signal the player checks while it buffers.
 */
public class NetworkMonitor {

    public enum SignalLevel {
        NORMAL, WEAK, NO_SIGNAL
    }

    private static final NetworkMonitor INSTANCE = new NetworkMonitor();

    public static NetworkMonitor getInstance() {
        return INSTANCE;
    }

    /**
     * The WiFi signal strength in dBm, or 1 when there is no WiFi connection to measure.
     */
    public int getRssi() {
        Context context = AppContextHolder.getContext();
        WifiManager wm = context != null ? (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE) : null;
        WifiInfo info = wm != null ? wm.getConnectionInfo() : null;
        if (info == null || info.getNetworkId() == -1) {
            return 1;
        }
        return info.getRssi();
    }
}
