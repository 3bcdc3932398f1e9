package com.duokan.airkan.tvbox.api.video;

/**
 * Stands in for the casting SDK's video monitor (what the player reports to the cast sender): it
 * keeps the last duration it is told, -1 until then.
 */
public class VideoMonitor {

    private int duration = -1;

    public synchronized void onDurationUpdated(int duration) {
        this.duration = duration;
    }

    public synchronized int getDuration() {
        return duration;
    }
}
