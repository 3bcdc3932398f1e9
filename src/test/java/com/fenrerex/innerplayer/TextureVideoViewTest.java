/*
 * Drives TextureVideoView on Robolectric's ShadowMediaPlayer. The first test registers a 2500 ms
 * media for a URL, hands the view a surface, and posts an ad play with is_ad set to 1. The
 * listener records events while the test advances the main looper a second at a time, expecting
 * info 2000 with extras 2, 1, 0 and then completion; it then checks the same view plays a second
 * URL. The second test finds the innerplayer worker thread a new view starts and expects it to end
 * once the view is unreachable and collected.
 */
package com.fenrerex.innerplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.SurfaceTexture;
import android.os.Looper;

import com.fenrerex.videoplayer.cp.ExternalPackageTest;
import com.miui.videoplayer.media.IMediaPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TextureVideoViewTest {

    @Test
    public void playsAnAdAndCountsItDown() throws Exception {
        String url = "http://ads.example/spot.mp4";
        // MediaInfo(2500, 0) gives a 2500 ms duration and no preparation delay, so prepared
        // reports 2500.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(2500, 0));
        final List<String> events = Collections.synchronizedList(new ArrayList<String>());
        TextureVideoView view = new TextureVideoView(RuntimeEnvironment.getApplication());
        // Robolectric does no real rendering, so the test gives the view its surface by calling
        // the surface listener directly.
        view.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 360);
        PlayerListener listener = new PlayerListener() {
            public void onPrepared(IMediaPlayer mp) { events.add("prepared " + mp.getDuration()); }
            public void onInfo(int what, int extra) { events.add(what + ":" + extra); }
            public void onError(int what, int extra) { events.add("error"); }
            public void onCompletion() { events.add("completion"); }
        };
        view.postPlay(url, Collections.singletonMap("is_ad", "1"), listener);
        ExternalPackageTest.await(() -> events.contains("2000:2"));
        assertTrue(view.isPlaying());
        // Three one-second rounds take the count from 2 to 1 to 0; the sleep gives the worker
        // thread time to post back before the next idle.
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ExternalPackageTest.await(() -> events.contains("completion"));
        // Exact order: prepared first, then the three countdown infos, completion last.
        assertEquals("[prepared 2500, 2000:2, 2000:1, 2000:0, completion]", events.toString());

        // The same player takes the next URL.
        String next = "http://ads.example/next.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(next), new ShadowMediaPlayer.MediaInfo(1000, 0));
        view.postPlay(next, null, listener);
        ExternalPackageTest.await(() -> events.contains("prepared 1000"));
        assertTrue(view.isPlaying());
    }

    @Test
    public void aDiscardedViewEndsItsWorkerThread() throws Exception {
        Thread worker = workerOfADiscardedView();
        // Up to 50 rounds of gc, finalization and a 100 ms join, about 5 s in all, for the worker
        // to end.
        for (int i = 0; i < 50 && worker.isAlive(); i++) {
            System.gc();
            System.runFinalization();
            worker.join(100);
        }
        assertFalse(worker.isAlive());
    }

    private static Thread workerOfADiscardedView() {
        // Snapshots existing threads so the innerplayer thread found afterwards is the one this
        // view started.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        // The view is kept in no variable, so nothing holds it once this method returns.
        new TextureVideoView(RuntimeEnvironment.getApplication());
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if ("innerplayer".equals(t.getName()) && !before.contains(t)) {
                return t;
            }
        }
        return null;
    }
}
