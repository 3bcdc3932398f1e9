package net.lib.http;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.Scheduler;
import io.reactivex.functions.Function;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * A request still to be sent: options are added with with(), and enqueue sends it asynchronously
 * and hands the answer to the callback on the chosen scheduler. Each try times out on its own; a
 * failed try, or an answer with a status other than 2xx, is tried again as the retry option says.
 */
public class HttpRequest<T> {

    private final Function<Map<String, String>, Observable<T>> call;
    private final Map<String, String> headers = new HashMap<>();
    private long timeoutMs;
    private int maxRetries;
    private long retryDelayMs;
    private long retryIntervalMs;
    private Scheduler scheduler;

    /**
     * @param call makes the service call with the given request headers
     */
    public HttpRequest(Function<Map<String, String>, Observable<T>> call) {
        this.call = call;
    }

    public HttpRequest<T> with(Option option) {
        option.applyTo(this);
        return this;
    }

    public void header(String name, String value) {
        headers.put(name, value);
    }

    public void timeout(long timeoutMs) {
        this.timeoutMs = timeoutMs;
    }

    public void retry(int maxRetries, long delayMs, long intervalMs) {
        this.maxRetries = maxRetries;
        this.retryDelayMs = delayMs;
        this.retryIntervalMs = intervalMs;
    }

    public HttpRequest<T> with(Scheduler scheduler) {
        this.scheduler = scheduler;
        return this;
    }

    public void enqueue(Observer<T> callback) {
        Observable<T> source = Observable.defer(() -> call.apply(headers)).flatMap(answer -> {
            if (answer instanceof Response && !((Response<?>) answer).isSuccessful()) {
                return Observable.<T>error(new HttpException((Response<?>) answer));
            }
            return Observable.just(answer);
        });
        if (timeoutMs > 0) {
            source = source.timeout(timeoutMs, TimeUnit.MILLISECONDS);
        }
        if (maxRetries > 0) {
            // The first retry waits the delay, later ones the interval; after the last the error
            // goes to the callback.
            source = source.retryWhen(errors -> errors.zipWith(Observable.range(1, maxRetries + 1), (error, attempt) -> {
                if (attempt > maxRetries) {
                    throw error instanceof Exception ? (Exception) error : new RuntimeException(error);
                }
                return attempt;
            }).flatMap(attempt -> Observable.timer(attempt == 1 ? retryDelayMs : retryIntervalMs, TimeUnit.MILLISECONDS)));
        }
        if (scheduler != null) {
            source = source.observeOn(scheduler);
        }
        source.subscribe(callback);
    }
}
