/*
 * Tests FeedRequestEngine against the stub server, which setUp starts and makes the app's server.
 * Routes count their calls in hits and fail the first few. Every callback, success or failure,
 * lands in done in arrival order, and awaitDone waits on that list while running the main looper.
 * The tests cover one-at-a-time loading, dropping duplicates, retries, a reset that discards a
 * late answer, and cache freshness on the looper clock.
 */
package com.fenrerex.tvhome.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fenrerex.tvhome.mitvui.presenter.BlockAdapter;
import com.fenrerex.tvhome.model.Block;
import com.fenrerex.tvhome.network.ServerConfig;
import com.fenrerex.tvhome.presenter.BlockPresenterSelector;
import com.google.gson.JsonArray;

import net.lib.http.retry.RetryConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FeedRequestEngineTest {

    private StubServer server;
    /**
     * Shared by both flaky routes and never reset, so "/flaky/9" compares against the running
     * total, not its own calls.
     */
    private final AtomicInteger hits = new AtomicInteger();
    private final List<FeedRequest> done = new ArrayList<>();
    private final FeedRequestCallback callback = new FeedRequestCallback() {
        @Override
        public void onSuccess(FeedRequest request) {
            done.add(request);
        }

        @Override
        public void onFailure(FeedRequest request) {
            done.add(request);
        }
    };

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        ServerConfig.setServer(server.getBaseUrl());
        // answers 500 to the first `fail` calls of a path, then the user centre page
        for (String path : new String[]{"/flaky/2", "/flaky/9"}) {
            // substring(7) takes what follows "/flaky/": the first 2 or 9 calls fail with 500, and
            // later calls return the first page.
            final int fail = Integer.parseInt(path.substring(7));
            server.route(path, request -> hits.incrementAndGet() <= fail
                    ? StubServer.Answer.error(500, "busy")
                    : StubServer.Answer.json(StubServer.data("feed.json").getAsJsonArray("pages").get(0)));
        }
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private FeedRequest request(String url) {
        FeedRequest request = new FeedRequest(url, callback);
        // Three retries give at most four calls per request; the small delay and interval keep the
        // test quick.
        request.retryConfig = RetryConfig.newBuilder().setMaxRetries(3).setDelay(10).setInterval(10).build();
        return request;
    }

    private void awaitDone(int count) throws InterruptedException {
        // At most 300 rounds of 10 ms real sleep, each running what the engine posted to the main
        // looper; the exact count then also catches extra callbacks.
        for (int i = 0; i < 300 && done.size() < count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(count, done.size());
    }

    /** Queued requests load one after the other, each Block to its callback. */
    @Test
    public void loadsOnePageAtATimeIntoItsCallback() throws Exception {
        FeedRequestEngine engine = new FeedRequestEngine();
        // size=2 trims the page to two items, and its more() link asks for page 2 with the same
        // size.
        engine.submitRequest(request("feed/v1/page?id=user_center&size=2"));
        engine.submitRequest(request("feed/v1/page?id=my_education"));
        awaitDone(2);
        Block<?> first = done.get(0).result;
        assertEquals("My account", first.title);
        assertEquals(2, first.items.size());
        assertEquals("Account", ((Block<?>) first.items.get(0)).title);
        assertEquals("feed/v1/page?id=user_center&page=2&size=2", first.meta.more());
        assertEquals("My courses", done.get(1).result.title);
    }

    /** Request de-duplication and retry: one fetch for duplicates and the last success; retries, then the error. */
    @Test
    public void duplicatesAreDroppedAndFailuresRetried() throws Exception {
        FeedRequestEngine engine = new FeedRequestEngine();
        engine.submitRequest(request("flaky/2"));
        // Hits 1 and 2 fail and the third succeeds; the duplicate adds no call, so there is one
        // callback and hits is 3.
        engine.submitRequest(request("flaky/2"));
        awaitDone(1);
        assertEquals(3, hits.get());
        assertEquals("My account", done.get(0).result.title);
        // the last success is not fetched again; a failed URL is
        engine.submitRequest(request("flaky/2"));
        // flaky/2 again adds no call. flaky/9 gets hits 4 to 7, all at most 9, so after four calls
        // it fails with 500 and no result.
        engine.submitRequest(request("flaky/9"));
        awaitDone(2);
        assertEquals(7, hits.get());
        assertNull(done.get(1).result);
        assertEquals(500, done.get(1).error.getCode());
    }

    /** A reset drops the request in flight: its late answer does not reach the request submitted after it. */
    @Test
    public void aResponseDroppedByResetDoesNotReachTheNextRequest() throws Exception {
        // sent shows that the old request reached the server. next holds the old answer until the
        // new request arrives, and the new one waits 300 ms so the old answer comes back first.
        CountDownLatch sent = new CountDownLatch(1);
        CountDownLatch next = new CountDownLatch(1);
        JsonArray pages = StubServer.data("feed.json").getAsJsonArray("pages");
        server.route("/old", request -> {
            sent.countDown();
            try {
                next.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            return StubServer.Answer.json(pages.get(0));
        });
        server.route("/new", request -> {
            next.countDown();
            try {
                Thread.sleep(300); // the old answer comes first
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            return StubServer.Answer.json(pages.get(2));
        });
        FeedRequestEngine engine = new FeedRequestEngine();
        engine.submitRequest(request("old"));
        assertTrue(sent.await(5, TimeUnit.SECONDS));
        engine.reset();
        engine.submitRequest(request("new"));
        // Only one callback is counted, and it is the new request's, with the third page.
        awaitDone(1);
        assertEquals("new", done.get(0).url);
        assertEquals("My courses", done.get(0).result.title);
    }

    /** A cache entry is fresh up to its max age. */
    @Test
    public void cacheEntriesAgeByTheirMaxAge() {
        // Max age 0 still counts as fresh at once. With 30, the entry stays fresh at exactly 30 s
        // on the looper clock and is stale 1 ms later; touch() makes it fresh again.
        BlockCacheEntry entry = new BlockCacheEntry(new BlockAdapter(new Block<>(), new BlockPresenterSelector(RuntimeEnvironment.getApplication())), 0);
        assertTrue(entry.isFresh());
        entry.setMaxAge(30);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(entry.isFresh());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertFalse(entry.isFresh());
        entry.touch();
        assertTrue(entry.isFresh());
    }
}
