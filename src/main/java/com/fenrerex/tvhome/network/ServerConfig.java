package com.fenrerex.tvhome.network;

import android.text.TextUtils;

import com.fenrerex.tvhome.license.LicenseConfig;
import com.fenrerex.tvhome.util.AppContextHolder;

import tv.player.res.ServerStrings;

/**
 * The content server that the app's HTTP layer talks to, as the settings screen chose it: a host,
 * host:port or a whole base URL.
 */
public class ServerConfig {

    private static volatile String sServer;

    /**
     * A server other than the formal one, chosen for testing.
     */
    public static void setServer(String server) {
        sServer = server;
    }

    /**
     * Back to the formal server.
     */
    public static void resetServer(String formalServer) {
        sServer = formalServer;
    }

    public static String getServer() {
        return sServer;
    }

    /**
     * The base URL the HTTP layer uses: the chosen server, else the formal one; a value without
     * a scheme gets "http://", and it ends with "/".
     */
    public static String getBaseUrl() {
        String server = sServer;
        if (TextUtils.isEmpty(server)) {
            server = getFormalServer();
        }
        if (!server.contains("://")) {
            server = "http://" + server;
        }
        return server.endsWith("/") ? server : server + "/";
    }

    /**
     * The settings screen's default server for the licence in force.
     */
    private static String getFormalServer() {
        return AppContextHolder.getContext().getString(LicenseConfig.isCntv()
                ? ServerStrings.formal_server_cntv : ServerStrings.formal_server_gitv);
    }
}
