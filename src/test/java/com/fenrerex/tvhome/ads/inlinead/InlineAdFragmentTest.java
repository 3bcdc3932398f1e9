/*
 * Tests the full-screen inline ad and the detail-page ad, each built from a JSON string and shown
 * on a host activity. The ads' events come from the default EventBus, and the live TV state comes
 * from the TVSurfaceViewController singleton. For that reason setUp registers, and tearDown
 * unregisters and stops playback. Playback runs on temporary files registered with fixed lengths
 * and on the looper clock that idle() moves. The checks follow the count-down text, the close
 * button, the CENTER and BACK keys, the finish event and what is started afterwards.
 */
package com.fenrerex.tvhome.ads.inlinead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.fenrerex.tvhome.IdRes;
import com.fenrerex.tvhome.adbase.event.AdEventType;
import com.fenrerex.tvhome.adbase.event.BaseAdEvent;
import com.fenrerex.tvhome.ads.detailpagead.DetailAdEvent;
import com.fenrerex.tvhome.ads.detailpagead.DetailAdFullScreenFra;
import com.fenrerex.tvhome.ads.detailpagead.DetailPageAdBlock;
import com.fenrerex.tvhome.tv.TVSurfaceViewController;
import com.fenrerex.tvhome.tv.TV_Link_Intent_Factory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InlineAdFragmentTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Filled by both onEvent methods in posting order; both event kinds are BaseAdEvents, so the
     * checks read type and data alike.
     */
    public final List<BaseAdEvent> events = new ArrayList<>();
    private FragmentActivity activity;

    @Subscribe
    public void onEvent(InlineAdEvent event) {
        events.add(event);
    }

    /**
     * EventBus picks a subscriber method by its parameter type, so the detail ad's timed events
     * need this second method.
     */
    @Subscribe
    public void onEvent(DetailAdEvent.DetailAdTimedEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() {
        EventBus.getDefault().register(this);
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // The default bus outlives this test instance; without unregistering, it would keep
        // posting into this list during later tests.
        EventBus.getDefault().unregister(this);
        // The controller is a singleton, so stopping it keeps a play(3) in one test from reaching
        // the next.
        TVSurfaceViewController.getInstance().stopPlayback();
    }

    /** A small video file for the run, known to the player as lasting durationMs. */
    private String video(String name, int durationMs) throws Exception {
        File file = folder.newFile(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The length the player reports comes from the media info registered for this path
            // below, not from the file.
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        return file.getPath();
    }

    /**
     * The ad's view at once, its loading spinner stopped: Robolectric keeps drawing the endless
     * rotation after the spinner is hidden, which moves its clock on every idle.
     */
    private <T extends DialogFragment> T shown(T ad) {
        // The ad was added by showFullScreenAd; running the transaction now sets getView().
        activity.getSupportFragmentManager().executePendingTransactions();
        ad.getView().findViewById(IdRes.loading_image).clearAnimation();
        return ad;
    }

    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Collapses each run of one type into one entry: START, TIMER, TIMER, DETAIL_CLICK, TIMER,
     * FINISH gives five types, so the check does not depend on how many ticks ran.
     */
    private List<AdEventType> types() {
        List<AdEventType> types = new ArrayList<>();
        for (BaseAdEvent event : events) {
            if (types.isEmpty() || types.get(types.size() - 1) != event.type) {
                types.add(event.type);
            }
        }
        return types;
    }

    @Test
    public void inlineAdPlaysFromJsonCountsDownAndCloses() throws Exception {
        // Live TV plays source 3 first: the close button shows later, and the finished ad starts
        // playback of that source.
        TVSurfaceViewController.getInstance().play(3);
        String json = new JSONObject().put("resourceType", 1).put("url", video("inline.mp4", 4000)).put("seek", 0)
                .put("adWaterMark", 1).put("closeAdAt", 2).put("intentUrl", "intent:#Intent;action=com.example.AD_DETAIL;end")
                .put("ADPOSITION", 0).toString();
        InlineAdFragment ad = shown(InlineAdBlock.showFullScreenAd(activity, json));
        idle(0);
        View view = ad.getView();
        TextView countDown = view.findViewById(IdRes.ad_count_down);
        TextView close = view.findViewById(IdRes.close_button);
        // The first tick comes a frame after the start: 3.98 s left shows as 3.
        assertEquals("Ad 3s", countDown.getText().toString());
        assertEquals(View.GONE, view.findViewById(IdRes.ad_loading).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(IdRes.ad_water_mark).getVisibility());
        assertEquals(View.GONE, close.getVisibility());

        // About 1.8 s into the 4 s video, about 2.2 s are left and show as 2, and the close button
        // is up.
        idle(1800);
        assertEquals("Ad 2s", countDown.getText().toString());
        assertEquals(View.VISIBLE, close.getVisibility());
        assertEquals("Press BACK to return", close.getText().toString());
        // CENTER starts the action of the intent: URI in intentUrl and adds a DETAIL_CLICK event
        // between the runs of timer events.
        ad.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        assertEquals("com.example.AD_DETAIL", shadowOf(activity.getApplication()).getNextStartedActivity().getAction());

        // 4.3 s in all passes the 4 s length, so the ad finishes, its last event gives position
        // 4000, and the ad is removed.
        idle(2500);
        assertEquals(Arrays.asList(AdEventType.VIDEO_START, AdEventType.VIDEO_TIMER, AdEventType.VIDEO_DETAIL_CLICK,
                AdEventType.VIDEO_TIMER, AdEventType.VIDEO_FINISH), types());
        assertEquals(4000, ((JSONObject) events.get(events.size() - 1).data).getInt("position"));
        // The first started activity was taken at the CENTER check, so this is the next one, the
        // TV play intent.
        Intent tv = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(TV_Link_Intent_Factory.ACTION_PLAY_SOURCE, tv.getAction());
        assertEquals(3, tv.getIntExtra("source", -1));
        assertFalse(TVSurfaceViewController.tvPlaying);
        assertFalse(ad.isAdded());
    }

    @Test
    public void simulatedClockCountsDownFromSeekAndFinishesAtZero() throws Exception {
        // With resourceType 0 and a duration, the count runs on a clock rather than on the 60 s
        // file: 3000 minus seek 1000 leaves 2000 ms, shown as 2.
        String json = new JSONObject().put("resourceType", 0).put("url", video("image.mp4", 60000)).put("seek", 1000)
                .put("adWaterMark", 0).put("closeAdAt", 5).put("intentUrl", "").put("duration", 3000).toString();
        InlineAdFragment ad = shown(InlineAdBlock.showFullScreenAd(activity, json));
        idle(0);
        TextView countDown = ad.getView().findViewById(IdRes.ad_count_down);
        assertEquals("Ad 2s", countDown.getText().toString());
        // Live TV is not playing, so no close button.
        assertEquals(View.GONE, ad.getView().findViewById(IdRes.close_button).getVisibility());
        // Each 500 ms tick adds 500 to seek: 1000, 1500, 2000, then 2500 leaves 0 and finishes.
        idle(1200);
        // After 1200 ms two ticks have run, seek is 2000 and 1 s is left.
        assertTrue(ad.isAdded());
        assertEquals("Ad 1s", countDown.getText().toString());
        idle(500);
        assertFalse(ad.isAdded());
        // FINISH is second to last, so one more event follows it; its position is the seek it
        // reached.
        assertEquals(AdEventType.VIDEO_FINISH, events.get(events.size() - 2).type);
        assertEquals(2500, ((JSONObject) events.get(events.size() - 2).data).getInt("position"));

        // A seek already past the duration leaves 0 seconds: the first tick finishes the ad.
        json = new JSONObject().put("resourceType", 0).put("url", video("late.mp4", 60000)).put("seek", 5000)
                .put("adWaterMark", 0).put("closeAdAt", 5).put("intentUrl", "").put("duration", 3000).toString();
        // Seek 5000 is past duration 3000; no idle(0) runs here, so the 600 ms below hold the
        // first tick.
        ad = shown(InlineAdBlock.showFullScreenAd(activity, json));
        countDown = ad.getView().findViewById(IdRes.ad_count_down);
        idle(600);
        assertEquals("Ad 0s", countDown.getText().toString());
        assertFalse(ad.isAdded());
    }

    @Test
    public void backClosesOnlyWithCloseButtonShown() throws Exception {
        // A detail ad with no intentUrl; the 7 passed below comes back as the position of its
        // timed events.
        String json = new JSONObject().put("url", video("detail.mp4", 3000)).put("seek", 0).put("adWaterMark", 0)
                .put("closeAdAt", 1).put("resourceType", 1).toString();
        DetailAdFullScreenFra detail = shown(DetailPageAdBlock.showFullScreenAd(activity, json, 7));
        assertEquals("Press BACK to return", ((TextView) detail.getView().findViewById(IdRes.close_button)).getText().toString());
        idle(500);
        // BACK at 500 ms does not close the ad: it stays, shows the close hint and reports
        // VIDEO_CLOSE.
        detail.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle(0);
        assertTrue(detail.isAdded());
        assertEquals(View.VISIBLE, detail.getView().findViewById(IdRes.ad_close_hint).getVisibility());
        assertEquals(AdEventType.VIDEO_CLOSE, events.get(events.size() - 1).type);
        assertEquals(7, ((DetailAdEvent.DetailAdTimedEvent) events.get(events.size() - 1)).position);
        // 3000 ms more passes the 3000 ms length, so the ad finishes and is removed.
        idle(3000);
        assertEquals(AdEventType.VIDEO_FINISH, events.get(events.size() - 1).type);
        assertFalse(detail.isAdded());

        // An inline ad whose JSON stops before open_src: the label goes with opening the source.
        json = new JSONObject().put("resourceType", 1).put("url", video("short.mp4", 3000)).put("seek", 0)
                .put("adWaterMark", 0).put("closeAdAt", 1).toString();
        InlineAdFragment ad = shown(InlineAdBlock.showFullScreenAd(activity, json));
        idle(0);
        assertEquals("Press BACK to return", ((TextView) ad.getView().findViewById(IdRes.close_button)).getText().toString());

        // Launched by the inline ad itself: BACK with the close button shown returns to playback
        // without opening the source.
        TVSurfaceViewController.getInstance().play(3);
        // Live TV must be on here; after 1.2 s the close button is up with the playback label.
        json = new JSONObject().put("resourceType", 1).put("url", video("own.mp4", 3000)).put("seek", 0)
                .put("adWaterMark", 0).put("closeAdAt", 2).put("intentUrl", "").put("ADPOSITION", 0)
                .put("invoker", "inline_ad").toString();
        ad = shown(InlineAdBlock.showFullScreenAd(activity, json));
        idle(1200);
        TextView close = ad.getView().findViewById(IdRes.close_button);
        assertEquals(View.VISIBLE, close.getVisibility());
        assertEquals("Press BACK to return to playback", close.getText().toString());
        ad.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle(0);
        assertFalse(ad.isAdded());
        assertTrue(TVSurfaceViewController.tvPlaying);
    }
}
