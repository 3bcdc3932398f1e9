package com.fenrerex.http.lifecycle;

import io.reactivex.observers.DisposableObserver;

/**
 * LifecycleListener
 * 观察者生命周期Listener接口
 */
public interface LifecycleListener {
    /**
     * 是否处于激活状态
     *
     * @return true为激活状态
     */
    boolean isActive();

    /**
     * 设置Disposable
     *
     * @param disposable Disposable
     */
    void setDisposable(DisposableObserver disposable);

    /**
     * Called by BaseLifecycleListener right after the disposable is stored.
     */
    void onAttach();

    /**
     * Called at the end of BaseLifecycleListener.dispose.
     */
    void onDetach();
}
