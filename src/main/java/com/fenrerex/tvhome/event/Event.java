package com.fenrerex.tvhome.event;

/**
 * An app event on the EventBus: its type and the page position it concerns.
 */
public class Event {
    public final EventType type;
    public final int position;

    public Event(EventType type, int position) {
        this.type = type;
        this.position = position;
    }
}
