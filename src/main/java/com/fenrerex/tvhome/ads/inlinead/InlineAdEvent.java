/*
 * Wraps an inline-ad event type and payload for InlineAdFragment's EventBus posts.
 */
package com.fenrerex.tvhome.ads.inlinead;

import com.fenrerex.tvhome.adbase.event.AdEventType;
import com.fenrerex.tvhome.adbase.event.BaseAdEvent;

public class InlineAdEvent extends BaseAdEvent {
    public InlineAdEvent(AdEventType type, Object data) {
        super(type, data);
    }
}
