package com.fenrerex.videoplayer.util;

/**
 * The furthest point reached in the playing item (ms), as the full-screen player reports it.
 */
public class PlayProgressTracker {

    private static final PlayProgressTracker INSTANCE = new PlayProgressTracker();

    private int mProgress;

    public static PlayProgressTracker getInstance() {
        return INSTANCE;
    }

    public synchronized void onProgress(int positionMs) {
        mProgress = Math.max(mProgress, positionMs);
    }
}
