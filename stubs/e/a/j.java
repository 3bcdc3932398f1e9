package e.a;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.Observer;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

/**
 * Stands for RxJava 2's io.reactivex.Observable under its shortened name: an Observable that hands
 * each call on to the real one it wraps. a(T) = just, a(l) = create, b = subscribeOn, d = map,
 * a(Scheduler) = observeOn, a(ObservableTransformer) = compose, a(Observer) = subscribe,
 * c = subscribeWith, a(Consumer, Consumer) = subscribe.
 */
public class j<T> extends Observable<T> {

    private final Observable<T> source;

    public j(Observable<T> source) {
        this.source = source;
    }

    @Override
    protected void subscribeActual(Observer<? super T> observer) {
        source.subscribe(observer);
    }

    public static <T> j<T> a(T item) {
        return new j<>(Observable.just(item));
    }

    public static <T> j<T> a(final l<T> source) {
        return new j<>(Observable.create(emitter -> source.subscribe(new k<T>() {
            @Override
            public boolean isDisposed() {
                return emitter.isDisposed();
            }

            @Override
            public void onNext(T value) {
                emitter.onNext(value);
            }

            @Override
            public void onError(Throwable error) {
                emitter.onError(error);
            }

            @Override
            public void onComplete() {
                emitter.onComplete();
            }
        })));
    }

    public j<T> b(Scheduler scheduler) {
        return new j<>(subscribeOn(scheduler));
    }

    public <R> j<R> d(Function<? super T, ? extends R> mapper) {
        return new j<>(map(mapper));
    }

    public j<T> a(Scheduler scheduler) {
        return new j<>(observeOn(scheduler));
    }

    public <R> j<R> a(ObservableTransformer<? super T, ? extends R> transformer) {
        return new j<>(compose(transformer));
    }

    public void a(Observer<? super T> observer) {
        subscribe(observer);
    }

    public <E extends Observer<? super T>> E c(E observer) {
        return subscribeWith(observer);
    }

    public Disposable a(Consumer<? super T> onNext, Consumer<? super Throwable> onError) {
        return subscribe(onNext, onError);
    }
}
