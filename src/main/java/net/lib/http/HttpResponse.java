package net.lib.http;

import net.lib.http.error.RequestError;

/**
 * What an HTTP callback gets: the parsed body on success, the error on failure, and whether the
 * answer came from the cache instead of the network.
 */
public class HttpResponse<T> {

    private final T body;
    private final RequestError error;
    private final boolean fromCache;

    public HttpResponse(T body, RequestError error, boolean fromCache) {
        this.body = body;
        this.error = error;
        this.fromCache = fromCache;
    }

    public T getBody() {
        return body;
    }

    public RequestError getError() {
        return error;
    }

    public boolean isFromCache() {
        return fromCache;
    }
}
