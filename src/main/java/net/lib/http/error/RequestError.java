package net.lib.http.error;

import java.io.IOException;

import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Why a request failed: the HTTP status and the server's error body, or one of the codes below
 * when no answer could be had or read.
 */
public class RequestError {

    /**
     * The answer came but could not be read (e.g. not the JSON the service expects).
     */
    public static final int ERROR_DATA = 1001;
    /**
     * No answer: no connection, refused or timed out.
     */
    public static final int ERROR_NETWORK = 1002;

    private final int code;
    private final String message;

    public RequestError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public static RequestError from(Throwable e) {
        if (e instanceof HttpException) {
            return from(((HttpException) e).response());
        }
        return new RequestError(e instanceof IOException ? ERROR_NETWORK : ERROR_DATA, String.valueOf(e));
    }

    /**
     * An answer with a status other than 2xx; its body is already buffered by Retrofit.
     */
    public static RequestError from(Response<?> response) {
        String message = response.message();
        try {
            if (response.errorBody() != null) {
                message = response.errorBody().string();
            }
        } catch (IOException e) {
            // keeps the status message
        }
        return new RequestError(response.code(), message);
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "RequestError{code=" + code + ", message=" + message + "}";
    }
}
