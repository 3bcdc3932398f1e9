/*
 * Runs feed block requests one at a time, in submission order. submitRequest, called on the main
 * thread, skips a request that is already queued or whose URL last succeeded, queues the rest and
 * starts the head; the head stays in the queue as currentRequest until its response arrives. The
 * load is started from a single-thread executor and its callbacks are delivered on the main
 * thread, where success or failure fills in the request, notifies its callback, removes it and
 * starts the next. reset drops everything, and the next submission recreates the executor.
 */
package com.fenrerex.tvhome.app;

import android.os.Looper;
import android.text.TextUtils;

import com.fenrerex.tvhome.loader.BlockLoader;
import com.fenrerex.tvhome.util.Logger;
import com.fenrerex.tvhome.model.Block;
import com.fenrerex.tvhome.model.DisplayItem;
import com.fenrerex.tvhome.network.HttpCallback;

import net.lib.http.HttpResponse;
import net.lib.http.SchedulerProvider;
import net.lib.http.cache.CacheConfig;
import net.lib.http.cache.CacheOption;
import net.lib.http.error.RequestError;
import net.lib.http.retry.RetryConfig;
import net.lib.http.retry.RetryOption;
import net.lib.http.timeout.TimeoutOption;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit2.Response;

class FeedRequestEngine {


    private Queue<FeedRequest> requestQueue;

    protected ExecutorService executor;
    private FeedRequest currentRequest;
    public boolean logEnabled = true;
    private String lastUrl;

    public FeedRequestEngine() {
        requestQueue = new ConcurrentLinkedQueue<>();
        createExecutor();
    }

    private void executeRequest(final FeedRequest request) {
        if (request == null)
            return;

        CacheConfig cacheConfig = request.cacheConfig;
        // Without a per-request cache config, caching is turned off.
        if (cacheConfig == null) {
            CacheConfig.Builder cacheBuilder = CacheConfig.newBuilder();
            cacheBuilder.setMode(0);
            cacheBuilder.setEnabled(false);
            cacheConfig = cacheBuilder.build();
        }
        RetryConfig retryConfig = request.retryConfig;
        // Without a per-request retry config, the defaults allow 4 retries, with delay and
        // interval both set to 1000.
        if (retryConfig == null) {
            RetryConfig.Builder builder = RetryConfig.newBuilder();
            builder.setMaxRetries(4);
            builder.setDelay(1000);
            builder.setInterval(1000);
            retryConfig = builder.build();
        }
        BlockLoader.load(request.url, request.params, request.extras, request.options)
                .with(CacheOption.of(cacheConfig))
                .with(RetryOption.of(retryConfig))
                .with(TimeoutOption.of(5000L))
                .with(SchedulerProvider.mainThread())
                .enqueue(new HttpCallback<Response<Block<DisplayItem>>>() {
                    @Override
                    public void onFailure(HttpResponse<Response<Block<DisplayItem>>> response) {
                        // Identity check: a response for a request that is no longer current, such
                        // as one dropped by reset, is discarded.
                        if (request != currentRequest)
                            return;
                        RequestError error = response.getError();
                        onRequestFailure(error);
                    }

                    @Override
                    public void onSuccess(HttpResponse<Response<Block<DisplayItem>>> response) {
                        if (request != currentRequest)
                            return;
                        Block<DisplayItem> block = response.getBody().body();
                        if (logEnabled) {
                            Logger.log("FeedRequestEngine", "response is from cache: " + response.isFromCache());
                        }
                        onRequestSuccess(block, response.isFromCache());
                    }
                });
    }

    private void assertMainThread() {
        // The queue and currentRequest are touched from the main thread only; calling from any
        // other thread throws.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw new RuntimeException("my run in ui thread!!");
        }
    }

    private void startNextRequest() {
        // Does nothing while a request is in flight or the queue is empty; peek leaves the head in
        // the queue so that the success or failure handler later removes it with poll.
        if (currentRequest != null || ((currentRequest = requestQueue.peek()) == null))
            return;

        if (logEnabled) {
            Logger.log(getLogTag(), "fire the request: " + currentRequest.url);
        }
        // reset shuts the executor down and nulls it, so it is recreated here before use.
        createExecutor();
        executor.execute(() -> executeRequest(currentRequest));
    }

    private void shutdownExecutor() {
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }
    }

    public String getLogTag() {
        return "FeedRequestEngine" + this.hashCode();
    }

    /**
     * Drops pending requests and forgets the last URL so it can be fetched again; a response to a
     * dropped request that arrives afterwards is ignored, even when a newer request is in flight.
     */
    public void reset() {
        requestQueue.clear();
        shutdownExecutor();
        currentRequest = null;
        lastUrl = null;
    }

    public void submitRequest(FeedRequest request) {
        assertMainThread();
        if (request == null || !request.isValid()) {
            Logger.log("FeedRequestEngine", "not a valid request");
            return;
        }

        if (logEnabled) {
            Logger.log(getLogTag(), "submit a request for url: " + request.url);
        }

        boolean reqExists = false;
        // Duplicates are found with isSameRequest against every queued request, including the one
        // in flight.
        if (!requestQueue.isEmpty()) {
            for (FeedRequest feedRequest : requestQueue) {
                if (feedRequest.isSameRequest(request)) {
                    reqExists = true;
                    if (logEnabled) {
                        Logger.log(getLogTag(), "request already submit, ignore ...");
                    }
                    break;
                }
            }
        }

        // A request whose URL matches the last successful one is not queued again until reset
        // clears lastUrl; startNextRequest is still called either way.
        if (TextUtils.equals(lastUrl, request.url)) {
            Logger.log("FeedRequestEngine", "request already success, ignore");
            reqExists = true;
        }

        if (!reqExists) {
            if (logEnabled) {
                Logger.log(getLogTag(), "add request to the queue!!");
            }
            requestQueue.add(request);
        }


        startNextRequest();
    }

    protected void createExecutor() {
        Logger.log("FeedRequestEngine", "initFixedThreadPool with fixed size 1");
        if (executor == null)
            executor = Executors.newFixedThreadPool(1);
    }

    /**
     * Order matters: the callback sees currentRequest with its result set, and only afterwards is
     * currentRequest cleared and the head polled, so the callback can submit more requests that
     * queue behind it.
     */
    public void onRequestSuccess(Block<DisplayItem> block, boolean isCache) {
        assertMainThread();
        if (currentRequest == null)
            return;

        if (logEnabled) {
            Logger.log(getLogTag(), "request: " + currentRequest.url + " success");
        }
        // Recording lastUrl makes later submissions of the same URL be skipped.
        lastUrl = currentRequest.url;
        currentRequest.result = block;
        FeedRequestCallback callback = currentRequest.callback;
        if (callback != null) {
            callback.onSuccess(currentRequest);
        }

        currentRequest = null;
        requestQueue.poll();

        if (!requestQueue.isEmpty()) {
            startNextRequest();
        }
    }

    public void onRequestFailure(RequestError error) {
        assertMainThread();
        if (currentRequest == null)
            return;

        Logger.log(getLogTag(), "request: " + currentRequest.url + " fail");
        FeedRequestCallback callback = currentRequest.callback;
        // The error is stored on the request only when a callback exists to read it.
        if (callback != null) {
            currentRequest.error = error;
            callback.onFailure(currentRequest);
        }
        // A failed URL does not update lastUrl, so it can be submitted again.
        currentRequest = null;
        requestQueue.poll();

        if (!requestQueue.isEmpty()) {
            startNextRequest();
        }
    }
}
