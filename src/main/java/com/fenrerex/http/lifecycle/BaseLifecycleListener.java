/*
 * Ties one RxJava subscription to a host lifecycle event. setState picks the target event.
 * setDisposable stores the observer and then calls onAttach. When a listen fragment reports an
 * event through onStateChanged that equals the target, the subscription is disposed and onDetach
 * runs, unless shouldSkipDispose returns true. A main-looper Handler also removes entries from
 * FragmentRegistry on request.
 */
package com.fenrerex.http.lifecycle;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.fragment.app.FragmentManager;

import core.common.util.log.LogUtils;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;

/**
 * 我们给每个Listener有个生命周期的定义
 */
public abstract class BaseLifecycleListener implements LifecycleListener, Handler.Callback {
    /**
     * Values 1 to 6 are the events the listen fragments pass to onStateChanged, and the values
     * setState expects.
     */
    public static int CREATE = 1;
    public static int START = 2;
    public static int RESUME = 3;
    public static int PAUSE = 4;
    public static int STOP = 5;
    public static int DESTROY = 6;

    /**
     * The target event starts at 0, which matches no event, so nothing is disposed until setState
     * is called.
     */
    private int state;

    protected Handler handler;

    private Disposable disposable;

    public BaseLifecycleListener() {
        // The handler is bound to the main looper, so handleMessage runs on the main thread
        // whichever thread sends the message.
        handler = new Handler(Looper.getMainLooper(), this);
    }

    @Override
    public void setDisposable(DisposableObserver disposable) {
        this.disposable = disposable;
        onAttach();
    }

    public void setState(int state) {
        this.state = state;
    }

    public void dispose() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        // onDetach runs even when the disposable is null or already disposed, so repeated dispose
        // calls repeat onDetach.
        onDetach();
    }

    @Override
    public boolean handleMessage(Message msg) {
        boolean ret = false;
        // what 1 expects a platform FragmentManager in obj and what 2 an androidx one; any other
        // object type throws ClassCastException. Only these two cases return true.
        switch (msg.what) {
            case 1:
                android.app.FragmentManager fragmentManager = (android.app.FragmentManager) msg.obj;
                // 移除ListenFragment
                FragmentRegistry.getInstance().removeFragment(fragmentManager);
                LogUtils.log("remove fragment manager! ");
                ret = true;
                break;
            case 2:
                FragmentManager supportFragmentManager = (FragmentManager) msg.obj;
                // 移除SupportListenFragment
                FragmentRegistry.getInstance().removeSupportFragment(supportFragmentManager);
                LogUtils.log("remove support fragment manager! ");
                ret = true;
                break;
            default:
                break;
        }

        return ret;
    }

    public boolean shouldSkipDispose() {
        return false;
    }

    public void onStateChanged(int event) {
        // For example, after setState(DESTROY) the host's onDestroy passes 6 and disposes the
        // subscription, while PAUSE (4) is ignored.
        if (state == event) {
            if (!shouldSkipDispose()) {
                LogUtils.log("current state equals target state, trigger default dispose");
                dispose();
            }
        }
    }
}
