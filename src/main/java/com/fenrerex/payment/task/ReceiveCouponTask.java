/*
 * Builds a GET to /security/bss/coupon/receive/ that claims one coupon batch. It puts userid,
 * deviceId, marketingId, couponBatch, a timestamp in seconds and from into a map, and has
 * SignUtils sign that map. The request carries the same values plus the signature. The map and the
 * request are filled from the same locals, so they hold identical strings.
 */
package com.fenrerex.payment.task;

import android.app.Activity;
import android.util.Log;

import com.fenrerex.payment.model.Request;
import com.fenrerex.tvhome.util.SignUtils;

import lib.common.boss.BossEnvironment;
import lib.common.boss.RequestListener;
import lib.common.device.PlatformInfo;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class ReceiveCouponTask extends BaseRequestTask {

    private String marketingId;
    private String couponBatch;
    private String from;

    public ReceiveCouponTask(WeakReference<Activity> activityWeakReference, String signatureKey, String marketingId, String couponBatch, String from, String[] urls, RequestListener listener) {
        // Passes an empty tokenType together with both a signature key and a URL list.
        super(activityWeakReference, "", signatureKey, urls, listener);

        this.marketingId = marketingId;
        this.couponBatch = couponBatch;
        this.from = from;
    }

    @Override
    protected Request buildRequest() {
        Request request = new Request("GET");

        if (BossEnvironment.useHttp) {
            request.setHttp(true);
        }

        String deviceId;
        Map<String, String> map = new HashMap<>();

        // With no account, userid is left out of both the map and the request, and the rest is
        // still built and signed; an error is only logged.
        if (account != null) {
            request.put("userid", account.name);
            map.put("userid", account.name);
        } else {
            Log.e("ReceiveCouponTask", "error, empty userId, should login then recv the coupon");
        }

        // The timestamp is in whole seconds; for example, 1234567 ms becomes "1234".
        String t = String.valueOf(System.currentTimeMillis() / 1000);

        deviceId = PlatformInfo.getInstance(context).getDeviceId();

        map.put("deviceId", deviceId);
        map.put("marketingId", marketingId);
        map.put("couponBatch", couponBatch);
        map.put("ts", t);
        map.put("from", from);

        // The signature is computed before any values are put on the request, but both use the
        // same strings.
        String signature = SignUtils.sign(map);

        request.put("marketingId", marketingId);
        request.put("couponBatch", couponBatch);
        request.put("deviceId", deviceId);
        request.put("ts", t);
        request.put("signature", signature);
        request.put("from", from);
        return request;
    }

    @Override
    public void customizeRequest(Request request) {

    }

    @Override
    protected String getPath() {
        return "/security/bss/coupon/receive/";
    }
}
