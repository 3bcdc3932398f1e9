package net.lib.http.cache;

import net.lib.http.HttpRequest;
import net.lib.http.Option;

/**
 * With caching off, the request tells every cache on the way to ask the server again.
 */
public class CacheOption implements Option {

    private final CacheConfig config;

    private CacheOption(CacheConfig config) {
        this.config = config;
    }

    public static CacheOption of(CacheConfig config) {
        return new CacheOption(config);
    }

    @Override
    public void applyTo(HttpRequest<?> request) {
        if (!config.enabled) {
            request.header("Cache-Control", "no-cache");
        }
    }
}
