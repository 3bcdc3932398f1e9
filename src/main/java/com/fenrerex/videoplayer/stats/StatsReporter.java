/*
 * Records two seek events through StatisticsRecorder, one for seeks in general and one for seeks
 * while paused, each with an empty parameter map.
 */
package com.fenrerex.videoplayer.stats;

import java.util.HashMap;

/**
 * Seek statistics of the player's seek bar.
 */
public class StatsReporter {

    public static void reportSeek() {
        StatisticsRecorder.recordEvent("EventPlayerSeek", new HashMap<String, String>());
    }

    public static void reportSeekWhilePaused() {
        StatisticsRecorder.recordEvent("EventPlayerSeekWhilePaused", new HashMap<String, String>());
    }
}
