/*
 * Adapts an RxJava Observer to two callbacks: each onNext value goes to onResult, and an error is
 * logged and then reported through onFailed.
 */
package com.fenrerex.videoplayer.base.rx;

import android.util.Log;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * An observer that reports each result, or the failure (logged) of the stream.
 */
public abstract class ResultObserver<T> implements Observer<T> {

    private static final String TAG = "ResultObserver";

    public abstract void onResult(T t);

    public abstract void onFailed();

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
        onResult(t);
    }

    @Override
    public void onError(Throwable e) {
        Log.w(TAG, "failed: " + e);
        onFailed();
    }

    /**
     * Completion calls neither callback, so an empty stream reaches neither onResult nor onFailed.
     */
    @Override
    public void onComplete() {
    }
}
