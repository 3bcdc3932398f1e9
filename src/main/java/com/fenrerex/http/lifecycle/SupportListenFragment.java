/*
 * The androidx counterpart of ListenFragment. It forwards CREATE, START, RESUME, PAUSE, STOP and
 * DESTROY to its registered listeners in order. The list is copy-on-write, so listeners can
 * unregister during a callback. After onDestroy the list is null, which turns every later call
 * into a no-op.
 */
package com.fenrerex.http.lifecycle;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import java.util.concurrent.CopyOnWriteArrayList;

import core.common.util.log.LogUtils;

/**
 * 无界面的Fragment，把宿主的生命周期事件分发给已注册的Listener
 */
public class SupportListenFragment extends Fragment {
    /**
     * The snapshot iteration of CopyOnWriteArrayList keeps notifyState safe from concurrent
     * removal by listeners.
     */
    private CopyOnWriteArrayList<BaseLifecycleListener> listeners = new CopyOnWriteArrayList<BaseLifecycleListener>();

    private void removeListener(BaseLifecycleListener listener) {
        if (listeners != null && !listeners.isEmpty()) {
            listeners.remove(listener);
            LogUtils.log("life cycle size in SupportListenFragment: " + listeners.size());
        }
    }

    public void unregister(BaseLifecycleListener listener) {
        removeListener(listener);
    }

    public void register(BaseLifecycleListener listener) {
        if (listeners != null) {
            // Adding the same listener twice delivers each event to it twice.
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
        // Listeners are notified of DESTROY first and only then cleared, so DESTROY-targeted
        // subscriptions get disposed.
        notifyState(BaseLifecycleListener.DESTROY);

        if (listeners != null) {
            if (!listeners.isEmpty()) {
                listeners.clear();
            }
            // After this point register silently ignores new listeners.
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
            // onStateChanged disposes a listener whose target equals the event, unless it opts
            // out.
            for (BaseLifecycleListener listener : listeners) {
                listener.onStateChanged(state);
            }
        }
    }
}
