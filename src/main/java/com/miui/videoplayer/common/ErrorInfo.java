package com.miui.videoplayer.common;

/**
 * A playback error as the overlay shows it: the message, whether a retry may help, and the
 * engine's codes.
 */
public class ErrorInfo {
    public String mMsg;
    public boolean mCanRetry;
    public int what;
    public int extra;
    public String extra2;

    @Override
    public String toString() {
        return "ErrorInfo{" + what + ", " + extra + ", " + extra2 + ", " + mMsg + "}";
    }
}
