package com.fenrerex.videoplayer.http;

import net.lib.http.HttpResponse;
import net.lib.http.error.RequestError;

/**
 * Reads the error of a failed HttpResponse: its code (HTTP status, or RequestError.ERROR_NETWORK /
 * ERROR_DATA) and message; 0 and null when there is no error.
 */
public class HttpErrorHelper {

    public static int getErrorCode(HttpResponse<?> response) {
        RequestError error = response.getError();
        return error == null ? 0 : error.getCode();
    }

    public static String getErrorMessage(HttpResponse<?> response) {
        RequestError error = response.getError();
        return error == null ? null : error.getMessage();
    }

    public static String describe(HttpResponse<?> response) {
        return getErrorCode(response) + ": " + getErrorMessage(response);
    }
}
