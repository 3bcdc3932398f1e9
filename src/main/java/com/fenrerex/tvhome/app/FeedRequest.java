package com.fenrerex.tvhome.app;

import android.text.TextUtils;

import com.fenrerex.tvhome.model.Block;
import com.fenrerex.tvhome.model.DisplayItem;

import net.lib.http.Option;
import net.lib.http.cache.CacheConfig;
import net.lib.http.error.RequestError;
import net.lib.http.retry.RetryConfig;

import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * One feed page to load: its URL and query, and the callback; the engine fills in result or
 * error. Cache and retry settings left null take the engine's defaults.
 */
public class FeedRequest {
    public final String url;
    public Map<String, String> params;
    /** Request headers. */
    public Map<String, String> extras;
    public List<Option> options;
    public CacheConfig cacheConfig;
    public RetryConfig retryConfig;
    public final FeedRequestCallback callback;
    public Block<DisplayItem> result;
    public RequestError error;

    public FeedRequest(String url, FeedRequestCallback callback) {
        this.url = url;
        this.callback = callback;
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(url);
    }

    /**
     * The same page: the same URL and query.
     */
    public boolean isSameRequest(FeedRequest other) {
        return other != null && TextUtils.equals(url, other.url) && Objects.equals(params, other.params);
    }
}
