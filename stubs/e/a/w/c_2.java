package e.a.w;

import io.reactivex.disposables.Disposable;

/**
 * Stands for RxJava 2's io.reactivex.disposables.Disposable under its shortened name
 * (isDisposed, dispose).
 */
public interface c_2 extends Disposable {
}
