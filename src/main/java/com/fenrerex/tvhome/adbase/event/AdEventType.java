/*
 * Names what happened to an ad video, carried as a BaseAdEvent's type.
 */
package com.fenrerex.tvhome.adbase.event;

public enum AdEventType {
    VIDEO_START,
    VIDEO_TIMER,
    VIDEO_FINISH,
    VIDEO_FAILED,
    VIDEO_CLOSE,
    VIDEO_DETAIL_CLICK
}
