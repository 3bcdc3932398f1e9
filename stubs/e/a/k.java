package e.a;

import io.reactivex.Emitter;

/**
 * Stands for RxJava 2's io.reactivex.ObservableEmitter under its shortened name, with the members
 * the code calls: onNext, onError, onComplete (from Emitter) and isDisposed.
 */
public interface k<T> extends Emitter<T> {

    boolean isDisposed();
}
