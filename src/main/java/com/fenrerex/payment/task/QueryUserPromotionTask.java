/*
 * Builds a GET to /security/bss/user/promotion/ with a single promotionType parameter.
 */
package com.fenrerex.payment.task;

import android.app.Activity;

import com.fenrerex.payment.model.Request;

import lib.common.boss.RequestListener;

import java.lang.ref.WeakReference;

public class QueryUserPromotionTask extends BaseRequestTask {
    private String promotionType;

    /**
     * @param context the context
     */
    public QueryUserPromotionTask(WeakReference<Activity> context, String tokenType, String promotionType,
                                  String signatureKey, RequestListener listener) {
        super(context, tokenType, signatureKey, listener);
        this.promotionType = promotionType;
    }

    @Override
    protected Request buildRequest() {
        Request request = new Request("GET");

        // promotionType is put as given, with no check for null or empty.
        request.put("promotionType", promotionType);

        return request;
    }

    @Override
    protected String getPath() {
        return "/security/bss/user/promotion/";
    }

}
