/*
 * Builds a GET to /security/bss/userbuy/check/ that asks about several product codes at once and,
 * optionally, one mid. It passes an empty signature key to the base task.
 */
package com.fenrerex.payment.task;

import android.app.Activity;

import com.fenrerex.payment.model.Request;

import lib.common.boss.RequestListener;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONArray;

public class CheckUserBuyTask extends BaseRequestTask {
    private List<String> pcodes;
    private long mid;

    /**
     * @param context the context
     */
    public CheckUserBuyTask(WeakReference<Activity> context, String tokenType, List<String> pcodes, long mid, RequestListener listener) {
        super(context, tokenType, "", listener);
        this.pcodes = pcodes;
        this.mid = mid;
    }

    @Override
    protected Request buildRequest() {
        Request request = new Request("GET");


        // All codes go into one JSON array string, for example ["a","b"] for two codes. An empty
        // list gives "[]", and a null list throws before the request is built.
        JSONArray array = new JSONArray();
        for (String pcode : pcodes) {
            array.put(pcode);
        }

        request.put("pcode", array.toString());
        // A mid of zero or less means no mid parameter is sent.
        if (mid > 0) {
            request.put("mid", mid + "");
        }

        return request;
    }

    @Override
    protected String getPath() {
        return "/security/bss/userbuy/check/";
    }
}
