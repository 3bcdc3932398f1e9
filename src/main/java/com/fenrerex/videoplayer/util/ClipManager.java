package com.fenrerex.videoplayer.util;

import com.fenrerex.videoplayer.model.PlayUrlInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Watch-clip mode: with a clip chosen (state 2) only its intervals play. Remembers per media the
 * clip last chosen. Intervals are [start, end] in seconds.
 */
public class ClipManager {

    public static final int STATE_NONE = 0;
    public static final int STATE_CLIP = 2;

    private static final Map<String, String> sLastClipTitles = new HashMap<>();
    private static PlayUrlInfo.Fragment sClip;
    private static int sClipEnd;

    /**
     * Chooses the media's clip; null leaves clip mode.
     */
    public static synchronized void setClips(String mediaId, PlayUrlInfo.Fragment clip) {
        sClip = clip;
        sClipEnd = 0;
        if (clip != null) {
            sLastClipTitles.put(mediaId, clip.title);
        } else {
            sLastClipTitles.remove(mediaId);
        }
    }

    public static synchronized String getLastClipTitle(String mediaId) {
        return sLastClipTitles.get(mediaId);
    }

    public static synchronized int getState() {
        return sClip != null && sClip.intervals != null && !sClip.intervals.isEmpty() ? STATE_CLIP : STATE_NONE;
    }

    public static int getClipMode() {
        return getState();
    }

    /**
     * The interval holding the position (ms), else the next one after it; null past the last.
     * The returned interval's end becomes getClipEnd().
     */
    public static synchronized int[] getClipRange(int positionMs) {
        if (getState() != STATE_CLIP) {
            return null;
        }
        List<int[]> intervals = sClip.intervals;
        for (int[] interval : intervals) {
            if (interval[1] * 1000 > positionMs) {
                sClipEnd = interval[1] * 1000;
                return interval;
            }
        }
        return null;
    }

    public static int[] getNextClip(int positionMs) {
        return getClipRange(positionMs);
    }

    /**
     * The end (ms) of the interval playing, 0 before one was looked up.
     */
    public static synchronized int getClipEnd() {
        return sClipEnd;
    }

    public static synchronized void clear() {
        sClip = null;
        sClipEnd = 0;
        sLastClipTitles.clear();
    }
}
