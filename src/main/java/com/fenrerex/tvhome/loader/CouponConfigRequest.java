package com.fenrerex.tvhome.loader;

import com.fenrerex.tvhome.model.coupon.CouponConfig;
import com.fenrerex.tvhome.network.HttpCallback;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import retrofit2.http.GET;

/**
 * The coupon page's settings from the content server (HttpClient.create).
 */
public interface CouponConfigRequest {

    @GET("coupon/v1/config")
    Observable<CouponConfig> fetchCouponConfig();

    /**
     * The request as a call: scheduleOn picks the thread the callback runs on, enqueue sends it.
     */
    default Call<CouponConfig> getCouponConfig() {
        return new Call<>(fetchCouponConfig());
    }

    class Call<T> {
        private final Observable<T> observable;

        Call(Observable<T> observable) {
            this.observable = observable;
        }

        public Call<T> scheduleOn(Scheduler scheduler) {
            return new Call<>(observable.observeOn(scheduler));
        }

        public void enqueue(HttpCallback<T> callback) {
            observable.subscribe(callback);
        }
    }
}
