package e.a;

/**
 * Stands for RxJava 2's io.reactivex.ObservableOnSubscribe under its shortened name; j.a(l) hands
 * it the real emitter as a k.
 */
public interface l<T> {

    void subscribe(k<T> emitter) throws Exception;
}
