package com.fenrerex.videoplayer.controller;

/**
 * The host screen's lifecycle, as a player overlay hears it.
 */
public interface LifecycleListener {
    void onCreate();

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();
}
