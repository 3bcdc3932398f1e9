package e.a.b0;

import io.reactivex.observers.DisposableObserver;

import e.a.w.c_2;

/**
 * Stands for RxJava 2's io.reactivex.observers.DisposableObserver under its shortened name
 * (onNext, onError, onComplete, isDisposed, dispose).
 */
public abstract class a<T> extends DisposableObserver<T> implements c_2 {
}
