/*
 * Builds an unsigned GET to /security/bss/content/batchAuth/ carrying aids, xiaomiId, openid and
 * cpContentId. The URL list is passed straight to the base task.
 */
package com.fenrerex.payment.task;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.fenrerex.payment.model.Request;

import lib.common.boss.BossEnvironment;
import lib.common.boss.RequestListener;

import java.lang.ref.WeakReference;

public class QueryBatchAuthTask extends BaseRequestTask {
    private String aids;
    private String xiaomiId;
    private String openId;
    private String cpContentId;

    public QueryBatchAuthTask(WeakReference<Activity> context, String tokenType, String[] urls, String xiaomiId,
                              String cpContentId, String aids, String openId, RequestListener listener) {
        super(context, tokenType, urls, listener);
        this.aids = aids;
        this.xiaomiId = xiaomiId;
        this.openId = openId;
        this.cpContentId = cpContentId;
    }

    @Override
    protected Request buildRequest() {
        // Missing values only cause a warning in the log. The request is still built, and empty or
        // null values are put as they are.
        if (TextUtils.isEmpty(aids) || TextUtils.isEmpty(xiaomiId)
                || TextUtils.isEmpty(openId) || TextUtils.isEmpty(cpContentId)) {
            Log.w(getLogTag(), "QueryAheadStatusTask: has empty value in request!");
        }

        Request request = new Request("GET");

        // setHttp is switched on only when BossEnvironment.useHttp is set; otherwise the Request
        // keeps its own default.
        if (BossEnvironment.useHttp) {
            request.setHttp(true);
        }

        request.setSignature(false);

        request.put("aids", aids);
        request.put("xiaomiId", xiaomiId);
        request.put("openid", openId);
        request.put("cpContentId", cpContentId);

        return request;
    }

    @Override
    public void customizeRequest(Request request) {

    }

    @Override
    protected String getPath() {
        return "/security/bss/content/batchAuth/";
    }
}
