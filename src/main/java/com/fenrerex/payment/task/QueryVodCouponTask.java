/*
 * Builds a POST to /security/bss/vodcoupon/ about coupons for one piece of content, passing an
 * empty signature key to the base task.
 */
package com.fenrerex.payment.task;

import android.app.Activity;

import com.fenrerex.payment.model.Request;

import lib.common.boss.RequestListener;

import java.lang.ref.WeakReference;

public class QueryVodCouponTask extends BaseRequestTask {
    private String openId;
    private String contentId;
    private String cpContentId;
    private String pid;

    /**
     * @param context the context
     */
    public QueryVodCouponTask(WeakReference<Activity> context, String tokenType, String openId, String pid, String contentId, String cpContentId, RequestListener listener) {
        super(context, tokenType, "", listener);
        this.openId = openId;
        this.pid = pid;
        this.contentId = contentId;
        this.cpContentId = cpContentId;
    }

    @Override
    protected Request buildRequest() {
        Request request = new Request("POST");
        // All four values are put as given, with nothing checked or left out when empty. pid is a
        // String here, not a number.
        request.put("openid", openId);
        request.put("pid", pid);
        request.put("contentId", contentId);
        request.put("cpContentId", cpContentId);
        return request;
    }

    @Override
    protected String getPath() {
        return "/security/bss/vodcoupon/";
    }
}
