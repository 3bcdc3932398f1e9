/*
 * Carries only an inline-ad event type, using the base constructor with no payload.
 */
package com.fenrerex.tvhome.ads.inlinead;

import com.fenrerex.tvhome.adbase.event.AdEventType;
import com.fenrerex.tvhome.adbase.event.BaseAdEvent;

public class InlineAdStateEvent extends BaseAdEvent {
    public InlineAdStateEvent(AdEventType type) {
        super(type);
    }
}
