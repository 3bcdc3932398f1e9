package com.fenrerex.tvhome.adbase.event;

/**
 * An ad event posted on the EventBus: its type and the data that goes with it (null for none).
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
