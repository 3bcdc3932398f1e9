/*
 * Reuses QueryOrderTask's order-page request and path and adds a tagId parameter.
 */
package com.fenrerex.payment.task;

import android.app.Activity;

import com.fenrerex.payment.model.Request;

import lib.common.boss.RequestListener;

import java.lang.ref.WeakReference;

public class QueryTaggedOrderTask extends QueryOrderTask {
    private String tagId;

    public QueryTaggedOrderTask(WeakReference<Activity> context, String tagId, String tokenType, int start, int size, String signatureKey, RequestListener listener) {
        super(context, tokenType, start, size, signatureKey, listener);
        this.tagId = tagId;
    }

    @Override
    protected Request buildRequest() {
        // The parent's parameters are built first and tagId is added on top; a null tagId is put
        // as given.
        Request request = super.buildRequest();
        request.put("tagId", tagId);
        return request;
    }
}
