/*
 * Builds a GET to /security/bss/user/order/ for one page of orders, given by start and size, with
 * optional filters.
 */
package com.fenrerex.payment.task;

import android.app.Activity;

import com.fenrerex.payment.model.Request;

import lib.common.boss.BossEnvironment;
import lib.common.boss.RequestListener;

import java.lang.ref.WeakReference;

public class QueryOrderTask extends BaseRequestTask {
    private int start;
    private int size;
    /**
     * A value of -1 means the matching parameter is left out. status starts at 3 and the others at
     * -1, and nothing in this class changes them, so each request carries start, size and status
     * "3".
     */
    private int status = 3;
    private int orderBy = -1;
    private int startTime = -1;
    private int endTime = -1;

    /**
     * @param context the context
     * @param start   start
     * @param size    size
     * @param listener the listener
     */
    public QueryOrderTask(WeakReference<Activity> context, String tokenType, int start, int size, String signatureKey, RequestListener listener) {
        super(context, tokenType, signatureKey, listener);
        this.start = start;
        this.size = size;
    }

    @Override
    protected Request buildRequest() {
        Request request = new Request("GET");

        if (BossEnvironment.useHttp) {
            request.setHttp(true);
        }

        // start and size are always sent as decimal strings; for example, start 20 and size 10
        // give "20" and "10".
        request.put("start", start + "");
        request.put("size", size + "");
        if (startTime != -1) {
            request.put("startTime", startTime + "");
        }
        if (endTime != -1) {
            request.put("endTime", endTime + "");
        }
        if (orderBy != -1) {
            request.put("orderby", orderBy + "");
        }
        // Each optional filter is added only when it differs from -1.
        if (status != -1) {
            request.put("status", status + "");
        }
        return request;
    }

    @Override
    protected String getPath() {
        return "/security/bss/user/order/";
    }
}
