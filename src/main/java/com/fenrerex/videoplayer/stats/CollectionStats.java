package com.fenrerex.videoplayer.stats;

/**
 * Counts the user's pauses and resumes.
 */
public class CollectionStats {

    public static void reportPause() {
        StatisticsRecorder.recordEvent("EventPlayPause");
    }

    public static void reportResume() {
        StatisticsRecorder.recordEvent("EventPlayResume");
    }
}
