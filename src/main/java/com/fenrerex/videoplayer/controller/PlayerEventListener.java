package com.fenrerex.videoplayer.controller;

/**
 * UI requests to the player overlay by action name ("seekto", "toggle_pause", ...).
 */
public interface PlayerEventListener {
    void onVideoUIControl(String action, Object... params);
}
