/*
 * Builds a DELETE request to /security/bss/order/ that names the order to cancel and, when one is
 * given, a reason.
 */
package com.fenrerex.payment.task;

import android.app.Activity;

import com.fenrerex.payment.model.Request;

import lib.common.boss.RequestListener;

import java.lang.ref.WeakReference;

public class CancelOrderTask extends BaseRequestTask {
    private String orderId;
    private String reason;

    /**
     * @param context  the context
     * @param orderId  orderId
     * @param reason   the reason
     * @param listener the listener
     */
    public CancelOrderTask(WeakReference<Activity> context, String orderId, String tokenType, String reason, String signatureKey, RequestListener listener) {
        super(context, tokenType, signatureKey, listener);
        this.orderId = orderId;
        this.reason = reason;
    }

    @Override
    protected Request buildRequest() {
        Request request = new Request("DELETE");
        request.put("orderid", orderId);
        // A reason that is null, empty or only whitespace is left out. Any other reason is sent
        // untrimmed, so "  late " goes out with its spaces.
        if (reason != null && !reason.trim().equals("")) {
            request.put("reason", reason);
        }
        return request;
    }

    @Override
    protected String getPath() {
        return "/security/bss/order/";
    }
}
