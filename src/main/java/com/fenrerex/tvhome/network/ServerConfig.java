package com.fenrerex.tvhome.network;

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
}
