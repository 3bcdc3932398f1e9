/*
 * Builds an unsigned GET to /security/bss/promotion/, adding xiaomiId from the current account
 * when there is one.
 */
package com.fenrerex.payment.task;

import android.app.Activity;
import android.text.TextUtils;

import com.fenrerex.payment.model.Request;

import lib.common.boss.RequestListener;

import java.lang.ref.WeakReference;

public class QueryPromotionTask extends BaseRequestTask {
    /**
     * @param context the context
     */
    public QueryPromotionTask(WeakReference<Activity> context, String tokenType, String signatureKey,
                              RequestListener listener) {
        super(context, tokenType, signatureKey, listener);
    }

    @Override
    protected Request buildRequest() {
        Request request = new Request("GET");

        request.setSignature(false);
        // With no account, or with an empty account name, the request goes out with no parameters.
        if (account != null && !TextUtils.isEmpty(account.name)) {
            request.put("xiaomiId", account.name);
        }

        return request;
    }

    @Override
    public void customizeRequest(Request request) {

    }

    @Override
    protected String getPath() {
        return "/security/bss/promotion/";
    }
}
