/*
 * Forwards a play-list event, with the playing item's uri and statistics, to StatisticsRecorder's
 * play-list recorder.
 */
package com.fenrerex.videoplayer.stats;

import com.fenrerex.videoplayer.model.OnlineUri;
import com.fenrerex.videoplayer.playlist.PlayListStatistics;

/**
 * Play events of the play list screen.
 */
public class PlayStats {

    public static void record(OnlineUri uri, PlayListStatistics statistics, String event) {
        StatisticsRecorder.recordPlayList(uri, statistics, event);
    }
}
