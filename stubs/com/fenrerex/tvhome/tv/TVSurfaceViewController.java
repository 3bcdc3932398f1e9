package com.fenrerex.tvhome.tv;

/**
 * Stand-in for the TV's live-TV surface behind the home screen: nothing plays until a caller's
 * play(source) says so; stopPlayback ends it.
 */
public class TVSurfaceViewController {
    public static boolean tvPlaying;

    /**
     * The TV platform has the second version of the TV surface, with input source events.
     */
    public static boolean IS_V2 = true;

    private static final TVSurfaceViewController INSTANCE = new TVSurfaceViewController();

    private int playingSource = -1;

    public static TVSurfaceViewController getInstance() {
        return INSTANCE;
    }

    public void play(int source) {
        playingSource = source;
        tvPlaying = true;
    }

    /**
     * The input source last played, -1 for none.
     */
    public int getPlayingSource() {
        return playingSource;
    }

    public void stopPlayback() {
        tvPlaying = false;
    }
}
