package e.a.w;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Stands for RxJava 2's io.reactivex.disposables.CompositeDisposable (a final class, so held, not
 * extended) under its shortened name: b(Disposable) = add, a() = dispose.
 */
public class b {

    private final CompositeDisposable disposables = new CompositeDisposable();

    public boolean b(Disposable disposable) {
        return disposables.add(disposable);
    }

    public void a() {
        disposables.dispose();
    }
}
