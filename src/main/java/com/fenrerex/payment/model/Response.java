package com.fenrerex.payment.model;

import org.json.JSONObject;

/**
 * The outcome of one billing request. RESULT_OK carries the answer's JSON in data, whatever its
 * status field says; every other type is a failure with a code and a message.
 */
public class Response {

    public enum Type {
        RESULT_OK,
        /** No account is signed in. */
        ACCOUNT_LOGOUT,
        /** The server could not be reached. */
        NETWORK_ERROR,
        /** The server answered with an HTTP error; code is the HTTP status. */
        SERVER_ERROR,
        /** The server's answer is not a JSON object. */
        RESULT_ERROR,
        /** The request could not be made (no server set, no signing key). */
        OPERATION_FAILED
    }

    public Type type;
    public JSONObject data;
    public int code = -1;
    public String message;

    public Response(Type type) {
        this.type = type;
    }
}
