/*
 * Builds an unsigned GET to /bss2/product/discount/ for one product code. The request carries a
 * configurationType and, when an account is known, the user id. The three constructors differ only
 * in how the base task is set up (with a signature key or with a URL list) and in whether
 * configurationType is given directly or derived from a formal flag.
 */
package com.fenrerex.payment.task;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.fenrerex.payment.model.Request;

import lib.common.boss.BossEnvironment;
import lib.common.boss.RequestListener;

import java.lang.ref.WeakReference;

public class QueryDiscountTask extends BaseRequestTask {
    private int configurationType;
    private String pcode;

    /**
     * @param context the context
     */

    public QueryDiscountTask(WeakReference<Activity> context, String tokenType, String signatureKey, boolean formal,
                             String pcode, RequestListener listener) {
        super(context, tokenType, signatureKey, listener);
        // formal set to true gives configurationType 0, and false gives 1.
        this.configurationType = formal ? 0 : 1;
        this.pcode = pcode;
    }

    public QueryDiscountTask(WeakReference<Activity> context, String tokenType, String signatureKey, String pcode,
                             int configurationType, RequestListener listener) {
        super(context, tokenType, signatureKey, listener);
        // Any int is taken as given, so values other than 0 and 1 can be sent.
        this.configurationType = configurationType;
        this.pcode = pcode;
    }

    public QueryDiscountTask(WeakReference<Activity> context, String tokenType, String[] urls, boolean formal,
                             String pcode, RequestListener listener) {
        super(context, tokenType, urls, listener);
        this.configurationType = formal ? 0 : 1;
        this.pcode = pcode;
    }

    @Override
    protected Request buildRequest() {
        // An empty pcode only causes a warning in the log; the request is still built with it.
        if (TextUtils.isEmpty(pcode)) {
            Log.w(getLogTag(), "QueryAheadStatusTask: has empty value in request!");
        }

        Request request = new Request("GET");

        if (BossEnvironment.useHttp) {
            request.setHttp(true);
        }

        request.setSignature(false);

        request.put("configurationType", String.valueOf(configurationType));
        request.put("pcode", pcode);
        // userid is added only when the base task has an account with a non-empty name; otherwise
        // the request goes out without it.
        if (account != null && !TextUtils.isEmpty(account.name)) {
            request.put("userid", account.name);
        }

        return request;
    }

    @Override
    public void customizeRequest(Request request) {

    }

    @Override
    protected String getPath() {
        return "/bss2/product/discount/";
    }
}
