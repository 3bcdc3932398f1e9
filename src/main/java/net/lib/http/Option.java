package net.lib.http;

/**
 * A setting of one request (cache, retry, timeout), applied with HttpRequest.with.
 */
public interface Option {
    void applyTo(HttpRequest<?> request);
}
