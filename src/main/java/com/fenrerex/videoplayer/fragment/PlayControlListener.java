package com.fenrerex.videoplayer.fragment;

/**
 * Receives the play position while the player runs.
 */
public interface PlayControlListener {
    /**
     * @param position the play position, ms
     * @param duration the length of what plays, ms
     */
    void tick(int position, int duration);
}
