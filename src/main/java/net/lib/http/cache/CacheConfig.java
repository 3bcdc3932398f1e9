/*
 * Describes, through a builder, whether a request may be answered from an HTTP cache and in which
 * mode.
 */
package net.lib.http.cache;

/**
 * Whether a request may be answered from an HTTP cache, and the cache mode.
 */
public class CacheConfig {

    /**
     * Package-private, so only code in this package reads them.
     */
    final int mode;
    final boolean enabled;

    private CacheConfig(Builder builder) {
        mode = builder.mode;
        enabled = builder.enabled;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        /**
         * Left unset, the mode stays 0 and caching stays disabled.
         */
        private int mode;
        private boolean enabled;

        public Builder setMode(int mode) {
            this.mode = mode;
            return this;
        }

        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public CacheConfig build() {
            return new CacheConfig(this);
        }
    }
}
