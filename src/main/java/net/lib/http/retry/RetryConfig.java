package net.lib.http.retry;

/**
 * How often a failed request is tried again: at most maxRetries times, the first after delay ms,
 * the others interval ms apart.
 */
public class RetryConfig {

    final int maxRetries;
    final long delay;
    final long interval;

    private RetryConfig(Builder builder) {
        maxRetries = builder.maxRetries;
        delay = builder.delay;
        interval = builder.interval;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private int maxRetries;
        private long delay;
        private long interval;

        public Builder setMaxRetries(int maxRetries) {
            this.maxRetries = maxRetries;
            return this;
        }

        public Builder setDelay(long delay) {
            this.delay = delay;
            return this;
        }

        public Builder setInterval(long interval) {
            this.interval = interval;
            return this;
        }

        public RetryConfig build() {
            return new RetryConfig(this);
        }
    }
}
