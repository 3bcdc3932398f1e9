/*
 * Runs a Retrofit interface through HttpClient against a stub server and checks what reaches
 * HttpCallback. A known id yields the parsed play list, an unknown id yields the 404 status and
 * body, and a stopped server yields ERROR_NETWORK. Each call observes on
 * SchedulerProvider.mainThread(). Recorder asserts that thread and keeps the single response, and
 * its await idles the Robolectric main looper so posted callbacks can run.
 */
package net.lib.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fenrerex.tvhome.network.HttpCallback;
import com.fenrerex.tvhome.network.ServerConfig;
import com.fenrerex.videoplayer.http.HttpErrorHelper;

import net.lib.http.error.RequestError;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;
import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {

    /** The play list path as the play list screen calls it. */
    interface PlayLists {
        @GET("tv/v1/playlist")
        Observable<PlayList> getPlayList(@Query("id") String id);
    }

    /**
     * The test reads the response through these fields, so channel_id, total, blocks and items
     * need the same names as the keys the server sends.
     */
    static class PlayList {
        String channel_id;
        int total;
        List<Block> blocks;
    }

    static class Block {
        String title;
        List<Item> items;
    }

    static class Item {
        String id;
        String title;
    }

    private StubServer server;

    /**
     * Runs after the test, including when the test has already stopped the server itself.
     * Resetting ServerConfig keeps other tests from reaching this server.
     */
    @After
    public void tearDown() {
        server.stop();
        ServerConfig.setServer(null);
    }

    @Test
    public void typedResultAndErrorsReachCallbacksOnMainThread() throws Exception {
        server = StubServer.start();
        ServerConfig.setServer(server.getAddress());
        Recorder<PlayList> ok = new Recorder<>();
        HttpClient.getInstance().create(PlayLists.class).getPlayList("pl-1001")
                .observeOn(SchedulerProvider.mainThread()).subscribe(ok);
        PlayList list = ok.await().getBody();
        assertEquals("pl-1001", list.channel_id);
        assertEquals(4, list.total);
        assertEquals("Ocean documentaries", list.blocks.get(0).title);
        assertEquals("Whale Roads", list.blocks.get(0).items.get(1).title);
        assertEquals("m-301", list.blocks.get(1).items.get(0).id);

        // An unknown id: the server's 404 reaches onFailure.
        Recorder<PlayList> unknown = new Recorder<>();
        HttpClient.getInstance().create(PlayLists.class).getPlayList("pl-9")
                .observeOn(SchedulerProvider.mainThread()).subscribe(unknown);
        HttpResponse<PlayList> failed = unknown.await();
        assertNull(failed.getBody());
        // HttpErrorHelper gives the HTTP status as the error code and the raw response body as the
        // message.
        assertEquals(404, HttpErrorHelper.getErrorCode(failed));
        assertEquals("{\"status\":404,\"msg\":\"no play list pl-9\"}", HttpErrorHelper.getErrorMessage(failed));

        // No server answering: a network error.
        server.stop();
        Recorder<PlayList> down = new Recorder<>();
        HttpClient.getInstance().create(PlayLists.class).getPlayList("pl-1001")
                .observeOn(SchedulerProvider.mainThread()).subscribe(down);
        assertEquals(RequestError.ERROR_NETWORK, HttpErrorHelper.getErrorCode(down.await()));
    }

    /** Keeps the one answer a call gets, checking it came on the main thread. */
    static class Recorder<T> extends HttpCallback<T> {
        HttpResponse<T> response;

        @Override
        public void onSuccess(HttpResponse<T> response) {
            record(response);
        }

        @Override
        public void onFailure(HttpResponse<T> response) {
            record(response);
        }

        private void record(HttpResponse<T> response) {
            // Fails if a callback runs anywhere but the main looper, which the observeOn calls
            // above must ensure.
            assertSame(Looper.getMainLooper(), Looper.myLooper());
            // A second callback for the same call fails here, since each call must end in exactly
            // one of onSuccess or onFailure.
            assertNull(this.response);
            this.response = response;
        }

        /**
         * Polls up to 500 times at 10 ms, about five seconds, idling the main looper each round so
         * callbacks posted to it run. It returns null if no answer comes in time.
         */
        HttpResponse<T> await() throws InterruptedException {
            for (int i = 0; i < 500 && response == null; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            return response;
        }
    }
}
