package com.fenrerex.tvhome.adbase.event;

/**
 * An ad event on the EventBus: what happened and its data.
 */
public class BaseAdEvent {
    public final AdEventType type;
    public final Object data;

    public BaseAdEvent(AdEventType type) {
        this(type, null);
    }

    public BaseAdEvent(AdEventType type, Object data) {
        this.type = type;
        this.data = data;
    }
}
