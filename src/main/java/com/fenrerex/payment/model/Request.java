package com.fenrerex.payment.model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One request to the billing server: the HTTP method and its parameters, whether it is signed and
 * whether it goes out as plain HTTP. The task adds the path, the account and the signature.
 */
public class Request {
    private final String method;
    private final Map<String, String> params = new LinkedHashMap<>();
    private boolean signature = true;
    private boolean http;

    public Request(String method) {
        this.method = method;
    }

    /**
     * A null value is sent as an empty one.
     */
    public void put(String key, String value) {
        params.put(key, value == null ? "" : value);
    }

    public void setSignature(boolean signature) {
        this.signature = signature;
    }

    public void setHttp(boolean http) {
        this.http = http;
    }

    public String getMethod() {
        return method;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public boolean isSignature() {
        return signature;
    }

    public boolean isHttp() {
        return http;
    }
}
