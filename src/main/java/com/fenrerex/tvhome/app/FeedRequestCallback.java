package com.fenrerex.tvhome.app;

/**
 * Told on the main thread when a feed request has its Block (request.result) or failed
 * (request.error).
 */
public interface FeedRequestCallback {
    void onSuccess(FeedRequest request);

    void onFailure(FeedRequest request);
}
