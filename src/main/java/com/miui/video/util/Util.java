/*
 * Cleans up streams and HTTP connections and accepts null, so callers can release them in a
 * finally block without checks of their own.
 */
package com.miui.video.util;

import java.io.Closeable;
import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * Small helpers.
 */
public class Util {

    /**
     * Closes the closeable if there is one, ignoring errors.
     */
    public static void closeSafely(Closeable closeable) {
        if (closeable != null) {
            try {
                // A failing close is only printed; the caller never sees the IOException.
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void disconnectSafely(HttpURLConnection connection) {
        if (connection != null) {
            connection.disconnect();
        }
    }
}
