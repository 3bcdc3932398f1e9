package com.fenrerex.videoplayer.provider;

/**
 * Whether the player is paused by the user, for those that ask (voice control).
 */
public class PlaybackManager {

    private static final PlaybackManager INSTANCE = new PlaybackManager();

    private volatile boolean mPaused;

    public static PlaybackManager getInstance() {
        return INSTANCE;
    }

    public void notifyPause() {
        mPaused = true;
    }

    public void notifyResume() {
        mPaused = false;
    }

    public boolean isPaused() {
        return mPaused;
    }
}
