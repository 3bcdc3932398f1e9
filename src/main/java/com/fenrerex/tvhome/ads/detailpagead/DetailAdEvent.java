package com.fenrerex.tvhome.ads.detailpagead;

import com.fenrerex.tvhome.adbase.event.AdEventType;
import com.fenrerex.tvhome.adbase.event.BaseAdEvent;

/**
 * Ad event tagged with the position it applies to.
 */
public class DetailAdEvent extends BaseAdEvent {
    public int position;

    public DetailAdEvent(AdEventType typeEnum, Object objData, int pos) {
        super(typeEnum, objData);
        position = pos;
    }

    /**
     * Same payload as the outer class but a distinct type, so subscribers can tell timed events
     * apart.
     */
    public static class DetailAdTimedEvent extends BaseAdEvent {
        public int position;
        public DetailAdTimedEvent(AdEventType typeEnum, Object objData, int pos) {
            super(typeEnum, objData);
            position = pos;
        }
    }
}
