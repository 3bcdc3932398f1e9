/*
 * Relays each of its own lifecycle callbacks, as the matching BaseLifecycleListener constant, to
 * every registered listener in registration order. A copy-on-write list lets a listener unregister
 * while being notified. Once onDestroy has run, the list is null, so later register, unregister
 * and notify calls do nothing.
 */
package com.fenrerex.http.lifecycle;

import android.app.Fragment;
import android.os.Bundle;

import java.util.concurrent.CopyOnWriteArrayList;

import core.common.util.log.LogUtils;

/**
 * 无界面的Fragment，把宿主的生命周期事件分发给已注册的Listener
 */
public class ListenFragment extends Fragment {
    /**
     * Iteration walks a snapshot, so a listener that removes itself in onStateChanged does not
     * cause ConcurrentModificationException.
     */
    private CopyOnWriteArrayList<BaseLifecycleListener> listeners = new CopyOnWriteArrayList<BaseLifecycleListener>();

    private void removeListener(BaseLifecycleListener listener) {
        if (listeners != null && !listeners.isEmpty()) {
            listeners.remove(listener);
            LogUtils.log("life cycle size in ListenFragment: " + listeners.size());
        }
    }

    public void unregister(BaseLifecycleListener listener) {
        removeListener(listener);
    }

    public void register(BaseLifecycleListener listener) {
        if (listeners != null) {
            // Duplicates are kept: a listener registered twice receives each event twice and needs
            // two unregister calls.
            listeners.add(listener);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        notifyState(BaseLifecycleListener.CREATE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Notifying before the list is cleared lets listeners whose target is DESTROY dispose
        // their subscriptions.
        notifyState(BaseLifecycleListener.DESTROY);

        if (listeners != null) {
            if (!listeners.isEmpty()) {
                listeners.clear();
            }
            // Setting the list to null makes this fragment drop any later registration.
            listeners = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        notifyState(BaseLifecycleListener.PAUSE);
    }

    @Override
    public void onResume() {
        super.onResume();
        notifyState(BaseLifecycleListener.RESUME);
    }

    @Override
    public void onStart() {
        super.onStart();
        notifyState(BaseLifecycleListener.START);
    }

    @Override
    public void onStop() {
        super.onStop();
        notifyState(BaseLifecycleListener.STOP);
    }

    private void notifyState(int state) {
        if (listeners != null && !listeners.isEmpty()) {
            // Each listener compares the event with its own target state and may dispose itself.
            for (BaseLifecycleListener listener : listeners) {
                listener.onStateChanged(state);
            }
        }
    }
}
