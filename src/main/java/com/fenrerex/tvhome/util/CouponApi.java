package com.fenrerex.tvhome.util;

import android.content.Context;

import com.fenrerex.tvhome.model.coupon.Coupons;
import com.fenrerex.tvhome.network.HttpCallback;

import net.lib.http.HttpClient;
import net.lib.http.SchedulerProvider;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The user's video coupons from the coupon server; the answer reaches the callback on the main
 * thread.
 */
public class CouponApi {

    interface CouponService {
        @GET("coupon/v1/list")
        Observable<Coupons> getCoupons(@Query("openId") String openId, @Query("valid") int valid);
    }

    /**
     * validOnly leaves out the coupons whose deadline has passed.
     */
    public static void fetchCoupons(Context context, boolean validOnly, String openId, HttpCallback<Coupons> callback) {
        HttpClient.getInstance().create(CouponService.class).getCoupons(openId, validOnly ? 1 : 0)
                .observeOn(SchedulerProvider.mainThread()).subscribe(callback);
    }
}
