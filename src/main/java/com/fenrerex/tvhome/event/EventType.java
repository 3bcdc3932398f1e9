/*
 * The two kinds of Event, to show or to hide the user header.
 */
package com.fenrerex.tvhome.event;

public enum EventType {
    SHOW_USER_HEADER,
    HIDE_USER_HEADER
}
