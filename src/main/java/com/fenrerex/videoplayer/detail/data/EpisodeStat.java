package com.fenrerex.videoplayer.detail.data;

import java.io.Serializable;

/**
 * The tab an episode was chosen from, sent once with the episode-click statistic.
 */
public class EpisodeStat implements Serializable {
    public String tabName;
    public String tabId;
    public int tabPos;
}
