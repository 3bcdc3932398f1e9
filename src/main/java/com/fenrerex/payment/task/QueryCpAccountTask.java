/*
 * Builds a GET to /security/bss/user/cpaccountinfo/ for one cpId, with tryExternalPortType chosen
 * from a two-value enum.
 */
package com.fenrerex.payment.task;

import android.app.Activity;

import com.fenrerex.payment.model.Request;

import lib.common.boss.RequestListener;

import java.lang.ref.WeakReference;

public class QueryCpAccountTask extends BaseRequestTask {
    private final String cpId;
    private final String tryExternalPortType;

    /**
     * @param context                the context
     * @param tryExternalPortType    值有："ALL", 或者 ""
     * @param cpId                   cpId
     */
    public QueryCpAccountTask(WeakReference<Activity> context, ExternalPortType tryExternalPortType, String cpId, String tokenType, String signatureKey, RequestListener listener) {
        super(context, tokenType, signatureKey, listener);
        this.cpId = cpId;
        // The enum's string is stored at construction, so a null type throws here rather than when
        // the request is built.
        this.tryExternalPortType = tryExternalPortType.getValue();
    }

    @Override
    protected Request buildRequest() {
        Request request = new Request("GET");
        request.put("cpId", cpId);
        request.put("tryExternalPortType", tryExternalPortType);
        return request;
    }

    @Override
    protected String getPath() {
        return "/security/bss/user/cpaccountinfo/";
    }

    /**
     * DEFAULT maps to "" and ALL maps to "ALL". The parameter is put in both cases, so DEFAULT
     * still sends tryExternalPortType with an empty value.
     */
    public enum ExternalPortType {
        DEFAULT(""),
        ALL("ALL");

        public final String value;

        ExternalPortType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
