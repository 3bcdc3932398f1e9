package com.fenrerex.videoplayer.ad;

/**
 * What an ad video reports to the ad service.
 */
public enum AdEvent {
    VIDEO_EXPOSED, VIDEO_DETAIL_CLICK, VIDEO_FAILED, VIDEO_FINISH
}
