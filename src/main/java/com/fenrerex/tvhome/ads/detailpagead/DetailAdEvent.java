/*
 * Carries a detail-page ad event type and payload together with a position number.
 */
package com.fenrerex.tvhome.ads.detailpagead;

import com.fenrerex.tvhome.adbase.event.AdEventType;
import com.fenrerex.tvhome.adbase.event.BaseAdEvent;

public class DetailAdEvent extends BaseAdEvent {
    public int position;

    public DetailAdEvent(AdEventType type, Object data, int position) {
        super(type, data);
        this.position = position;
    }

    /**
     * Extends BaseAdEvent directly rather than DetailAdEvent, so EventBus subscribers to
     * DetailAdEvent do not receive it.
     */
    public static class DetailAdTimedEvent extends BaseAdEvent {
        public int position;
        public DetailAdTimedEvent(AdEventType type, Object data, int position) {
            super(type, data);
            this.position = position;
        }
    }
}
