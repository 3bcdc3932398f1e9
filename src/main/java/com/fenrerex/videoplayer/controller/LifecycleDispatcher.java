/*
 * Fans each lifecycle callback out to every registered listener, in the order they were added. It
 * is itself a LifecycleListener, so it can be registered wherever a single listener is expected.
 * Registration ignores null and listeners already present, so each listener is called at most once
 * per event.
 */
package com.fenrerex.videoplayer.controller;

import java.util.ArrayList;
import java.util.List;

public class LifecycleDispatcher implements LifecycleListener {
    List<LifecycleListener> listeners;
    public LifecycleDispatcher() {
        listeners = new ArrayList<LifecycleListener>();
    }

    public void addListener(LifecycleListener listener) {
        if (listener != null && !listeners.contains(listener))
            listeners.add(listener);
    }

    public void removeListener(LifecycleListener listener) {
        if (listener != null && listeners.contains(listener))
            listeners.remove(listener);
    }

    @Override
    public void onCreate() {
        // Callbacks must not add or remove listeners while they run, because changing the
        // ArrayList during this for-each throws ConcurrentModificationException; the same holds
        // for every dispatch method below.
        for (LifecycleListener l : listeners) {
            l.onCreate();
        }
    }

    @Override
    public void onDestroy() {
        for (LifecycleListener l : listeners) {
            l.onDestroy();
        }
    }

    @Override
    public void onPause() {
        for (LifecycleListener l : listeners) {
            l.onPause();
        }
    }

    @Override
    public void onResume() {
        for (LifecycleListener l : listeners) {
            l.onResume();
        }
    }

    @Override
    public void onStart() {
        for (LifecycleListener l : listeners) {
            l.onStart();
        }
    }

    @Override
    public void onStop() {
        for (LifecycleListener l : listeners) {
            l.onStop();
        }
    }
}
