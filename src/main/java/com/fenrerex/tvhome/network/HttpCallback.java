package com.fenrerex.tvhome.network;

import android.app.Activity;

import com.fenrerex.http.lifecycle.BaseLifecycleListener;
import com.fenrerex.http.lifecycle.HostLifecycleListener;

import net.lib.http.HttpResponse;
import net.lib.http.error.RequestError;

import io.reactivex.observers.DisposableObserver;
import retrofit2.Response;

/**
 * Observer of a service's Observable that hands the result to onSuccess and any error to
 * onFailure, on the thread the Observable is observed on (SchedulerProvider.mainThread()). Made
 * with an Activity or Fragment, the call is disposed when that host is destroyed. A T of
 * retrofit2.Response with a status other than 2xx is a failure.
 */
public abstract class HttpCallback<T> extends DisposableObserver<T> {

    private BaseLifecycleListener lifecycleListener;

    public HttpCallback() {
    }

    public HttpCallback(Activity activity) {
        bind(new HostLifecycleListener(activity));
    }

    public HttpCallback(android.app.Fragment fragment) {
        bind(new HostLifecycleListener(fragment));
    }

    public HttpCallback(androidx.fragment.app.Fragment fragment) {
        bind(new HostLifecycleListener(fragment));
    }

    private void bind(BaseLifecycleListener listener) {
        lifecycleListener = listener;
        listener.setState(BaseLifecycleListener.DESTROY);
        listener.setDisposable(this);
    }

    public abstract void onSuccess(HttpResponse<T> response);

    public abstract void onFailure(HttpResponse<T> response);

    @Override
    public void onNext(T t) {
        if (t instanceof Response) {
            Response<?> response = (Response<?>) t;
            if (!response.isSuccessful()) {
                onFailure(new HttpResponse<T>(null, RequestError.from(response), false));
                return;
            }
            okhttp3.Response raw = response.raw();
            onSuccess(new HttpResponse<T>(t, null, raw.networkResponse() == null && raw.cacheResponse() != null));
            return;
        }
        onSuccess(new HttpResponse<T>(t, null, false));
    }

    @Override
    public void onError(Throwable e) {
        onFailure(new HttpResponse<T>(null, RequestError.from(e), false));
        release();
    }

    @Override
    public void onComplete() {
        release();
    }

    /**
     * The call is over: leaves the host's lifecycle.
     */
    private void release() {
        if (lifecycleListener != null) {
            lifecycleListener.dispose();
        }
    }
}
