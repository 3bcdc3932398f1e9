/*
 * Builds a GET to /security/bss/userbuy/query/ for one page of purchases, filtered by product type
 * and status. The request is not sent when no account is known.
 */
package com.fenrerex.payment.task;

import android.app.Activity;

import com.fenrerex.payment.model.Request;
import com.fenrerex.payment.model.Response;

import lib.common.boss.RequestListener;

import java.lang.ref.WeakReference;

public class QueryUserBuyTask extends BaseRequestTask {
    private int start;
    private int size;
    private int status;
    private int productType;

    /**
     * @param context the context
     */
    public QueryUserBuyTask(WeakReference<Activity> context, String tokenType, int start, int size, int productType, int status, String signatureKey, RequestListener listener) {
        super(context, tokenType, signatureKey, listener);
        this.start = start;
        this.size = size;
        this.status = status;
        this.productType = productType;
    }

    @Override
    protected Request buildRequest() {
        Request request = new Request("GET");
        // All four values are always sent as decimal strings, including zero and negative values.
        request.put("start", start + "");
        request.put("size", size + "");
        request.put("ptype", productType + "");
        request.put("status", status + "");
        return request;
    }

    @Override
    protected String getPath() {
        return "/security/bss/userbuy/query/";
    }

    @Override
    protected Response doInBackground(Void... params) {
        // With no account, the request is skipped and an ACCOUNT_LOGOUT response is returned in
        // place of a network result.
        if (account == null) {
            return new Response(Response.Type.ACCOUNT_LOGOUT);
        }
        return super.doInBackground(params);
    }
}
