/*
 * Builds the POST request for /security/bss/autorenew/ from a product id and an optional phone
 * number. The base task receives the tokenType, signatureKey and listener.
 */
package com.fenrerex.payment.task;

import android.app.Activity;
import android.text.TextUtils;

import com.fenrerex.payment.model.Request;

import lib.common.boss.RequestListener;

import java.lang.ref.WeakReference;

public class AutoRenewTask extends BaseRequestTask {
    private long pid;
    private String phone;

    /**
     * @param context     the context
     * @param phone       the phone
     * @param listener    the listener
     */
    public AutoRenewTask(WeakReference<Activity> context, String tokenType, long pid, String phone, String signatureKey, RequestListener listener) {
        super(context, tokenType, signatureKey, listener);
        this.pid = pid;
        this.phone = phone;
    }

    @Override
    protected Request buildRequest() {
        Request request = new Request("POST");
        // pid is sent as its decimal string. phone is added only when it is neither null nor
        // empty, so an empty phone leaves the parameter off.
        request.put("pid", pid + "");
        if (!TextUtils.isEmpty(phone)) {
            request.put("phone", phone);

        }

        return request;
    }

    @Override
    protected String getPath() {
        return "/security/bss/autorenew/";
    }
}
