/*
 * Builds a GET to /security/bss/user/duetime/ for one product code, passing an empty signature key
 * to the base task.
 */
package com.fenrerex.payment.task;

import android.app.Activity;

import com.fenrerex.payment.model.Request;

import lib.common.boss.RequestListener;

import java.lang.ref.WeakReference;

public class QueryDueTimeTask extends BaseRequestTask {
    private String pcode;

    /**
     * @param context the context
     * @param pcode the pcode
     * @param listener the listener
     */
    public QueryDueTimeTask(WeakReference<Activity> context, String tokenType, String pcode, RequestListener listener) {
        super(context, tokenType, "", listener);
        this.pcode = pcode;
    }

    @Override
    protected Request buildRequest() {
        Request request = new Request("GET");
        // pcode is put as given, with no check for null or empty.
        request.put("pcode", pcode);
        return request;
    }

    @Override
    protected String getPath() {
        return "/security/bss/user/duetime/";
    }
}
