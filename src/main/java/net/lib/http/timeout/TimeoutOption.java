package net.lib.http.timeout;

import net.lib.http.HttpRequest;
import net.lib.http.Option;

/**
 * How long one try of a request may take, in ms.
 */
public class TimeoutOption implements Option {

    private final long timeoutMs;

    private TimeoutOption(long timeoutMs) {
        this.timeoutMs = timeoutMs;
    }

    public static TimeoutOption of(long timeoutMs) {
        return new TimeoutOption(timeoutMs);
    }

    @Override
    public void applyTo(HttpRequest<?> request) {
        request.timeout(timeoutMs);
    }
}
