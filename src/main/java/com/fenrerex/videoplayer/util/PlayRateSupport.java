package com.fenrerex.videoplayer.util;

import com.fenrerex.videoplayer.model.OnlineUri;
import com.miui.videoplayer.media.MediaPlayerControl;

/**
 * Whether the playing item may change its play rate: not for live streams or while an ad plays.
 */
public class PlayRateSupport {

    public static boolean isSupported(MediaPlayerControl control, OnlineUri uri) {
        return control != null && uri != null && !uri.isLive() && !control.isAdsPlaying();
    }
}
