/*
 * Sends a GET with no parameters to /security/bss/sign/, built with the given tokenType and
 * signatureKey.
 */
package com.fenrerex.payment.task;

import android.app.Activity;

import com.fenrerex.payment.model.Request;

import lib.common.boss.RequestListener;

import java.lang.ref.WeakReference;

public class QuerySignTask extends BaseRequestTask {
    public QuerySignTask(WeakReference<Activity> context, String tokenType, String signatureKey, RequestListener listener) {
        super(context, tokenType, signatureKey, listener);
    }

    @Override
    protected Request buildRequest() {
        return new Request("GET");
    }

    @Override
    protected String getPath() {
        return "/security/bss/sign/";
    }
}
