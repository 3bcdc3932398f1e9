/*
 * Turns a RetryConfig into a request option: each applyTo hands the config's maxRetries, delay and
 * interval, unchanged, to the request's retry call.
 */
package net.lib.http.retry;

import net.lib.http.HttpRequest;
import net.lib.http.Option;

public class RetryOption implements Option {

    private final RetryConfig config;

    private RetryOption(RetryConfig config) {
        this.config = config;
    }

    public static RetryOption of(RetryConfig config) {
        return new RetryOption(config);
    }

    @Override
    public void applyTo(HttpRequest<?> request) {
        request.retry(config.maxRetries, config.delay, config.interval);
    }
}
