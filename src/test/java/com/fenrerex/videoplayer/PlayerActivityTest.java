/*
 * Drives PlayerActivity in Robolectric. Each test starts it with a VIDEO_PLAY intent whose
 * playInfo names a media id the StubServer knows, and waits until the shadow MediaPlayer plays. It
 * then advances the main looper's clock and sends keys or voice commands through the
 * FullScreenVideoController. setUp and tearDown set and undo static state, the server address and
 * the shadow media length, and sign out, so nothing carries into the next test. Server replies
 * arrive from other threads, so waitFor polls with real sleeps while idling the looper.
 */
package com.fenrerex.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.fenrerex.tvhome.R;
import com.fenrerex.tvhome.network.ServerConfig;
import com.fenrerex.videoplayer.controller.FullScreenVideoController;
import com.fenrerex.videoplayer.diagnose.DiagnoseActivity;
import com.fenrerex.videoplayer.fragment.VideoFragment;
import com.fenrerex.videoplayer.util.AccountManager;
import com.fenrerex.videoplayer.widget.PlayerRecommandHR;
import com.fenrerex.videoplayer.widget.PlayerRecommend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stub.server.StubServer;

/**
 * The full-screen player as the app's play intents start it, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class PlayerActivityTest {

    private StubServer server;
    /**
     * The activity, fragment and controller fields are filled by start and stay null until a test
     * calls it.
     */
    private PlayerActivity activity;
    private VideoFragment fragment;
    private FullScreenVideoController controller;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        ServerConfig.setServer(server.getBaseUrl());
        // 600000 ms is ten minutes, which is longer than the 300-second preview and the 330
        // seconds of paid play these tests run.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(600000, 0));
    }

    @After
    public void tearDown() {
        server.stop();
        // Clearing the static server keeps a stopped server's address out of the next test.
        ServerConfig.setServer(null);
        AccountManager.getInstance().signOut();
    }

    /**
     * Polls up to 300 times with 10 ms real sleeps, about 3 seconds in all, idling the looper each
     * round so work posted from background threads runs. The final assert fails the test if the
     * condition never held.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static void playFor(int seconds) {
        // Moves the looper's fake clock, running delayed tasks on the way. The shadow player's
        // position follows that clock, so 5 seconds gives a position of at least 5000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private void start(String playInfo) throws InterruptedException {
        Intent intent = new Intent("tv.intent.action.external.mitv.mivideoplayer.VIDEO_PLAY")
                .setClass(RuntimeEnvironment.getApplication(), PlayerActivity.class).putExtra("playInfo", playInfo);
        // setup carries the activity through create, start and resume, so the fragment is attached
        // by the time it returns.
        activity = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        fragment = (VideoFragment) activity.getFragmentManager().findFragmentById(R.id.vp_player_root);
        controller = (FullScreenVideoController) fragment.getController();
        // Every test begins with the player already playing, so its timings count from playback.
        waitFor(() -> fragment.getPlayer().isPlaying());
    }

    private void press(int keyCode) {
        // Sends both halves of a key press, then idles so any work the controller posted has run
        // before the test checks.
        controller.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        controller.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void playIntentPlaysMediaFullScreen() throws Exception {
        start("{\"mediaId\":\"m-201\"}");
        assertEquals("The Deep Reef", fragment.getTitle());
        playFor(5);
        assertTrue(fragment.getPlayer().getCurrentPosition() >= 5000);
    }

    /** Billing unpaid. */
    @Test
    public void tryPlayStopsAtTrialLengthAndGoesToBuy() throws Exception {
        start("{\"mediaId\":\"m-401\"}");
        assertEquals("Press OK to buy", text(R.id.video_tips_left_1));
        assertEquals("Preview 5 minutes", text(R.id.video_tips_left_2));
        // 299 seconds stays under the 300-second preview. Two more seconds pass the limit, so
        // playback must have stopped.
        playFor(299);
        assertTrue(fragment.getPlayer().isPlaying());
        playFor(2);
        assertFalse(fragment.getPlayer().isPlaying());
        assertEquals("The preview is over", ShadowToast.getTextOfLatestToast());
        Intent buy = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.intent.action.MITV_HOME_VIDEO_BUY", buy.getAction());
        assertEquals("m-401", buy.getStringExtra("mediaid"));
        // Exactly one activity, the buy screen, is started.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }

    /** A paid film not bought plays its trailer with the buy tip; OK takes the buy route. */
    @Test
    public void unboughtPaidFilmPlaysItsTrailer() throws Exception {
        List<ShadowMediaPlayer> videos = new ArrayList<>();
        // Records each shadow player as it is created, so the last one shows which stream was
        // opened.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> videos.add(shadow));
        start("{\"mediaId\":\"m-403\"}");
        // The last player opened the trailer id m-403-t under the server base, not the film's own
        // stream.
        assertEquals(server.getBaseUrl() + "media/m-403-t/1/normal.mp4", videos.get(videos.size() - 1).getSourceUri().toString());
        assertEquals("Press OK to buy", text(R.id.video_tips_left_1));
        assertEquals("Trailer: the film is for sale", text(R.id.video_tips_left_2));
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(activity.isFinishing());
    }

    /** A free-with-sign-in film asks a signed-out user to sign in; OK opens sign-in. */
    @Test
    public void signInTipOpensSignIn() throws Exception {
        start("{\"mediaId\":\"m-203\"}");
        playFor(2);
        assertEquals("Sign in to watch the whole film free", text(R.id.video_tips_left_2));
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("android.intent.action.NEED_LOGIN", shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(activity.isFinishing());
    }

    /** End countdown, then BACK's list. */
    @Test
    public void recommendationsPlayTheChosenTitle() throws Exception {
        // With a 60-second media, the countdown must be showing at 50 seconds, 10 seconds before
        // the end.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        start("{\"mediaId\":\"m-201\"}");
        PlayerRecommend recommend = activity.findViewById(R.id.play_recommend);
        // Waits for the recommendation to load before time is advanced, so it is ready as the end
        // nears.
        waitFor(recommend::hasData);
        playFor(50);
        assertEquals(View.VISIBLE, recommend.getVisibility());
        assertTrue(recommend.getText().toString().endsWith("Whale Roads"));
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        waitFor(() -> "Whale Roads".equals(fragment.getTitle()) && fragment.getPlayer().isPlaying());

        press(KeyEvent.KEYCODE_BACK);
        PlayerRecommandHR list = activity.findViewById(R.id.play_recommand_list);
        assertEquals(View.VISIBLE, list.getVisibility());
        waitFor(list::isDataLoaded);
        // Child 1 of the list holds the item row, and its first child is the first recommendation.
        View first = ((android.view.ViewGroup) list.getChildAt(1)).getChildAt(0);
        assertEquals("The Deep Reef", ((TextView) first).getText().toString());
        first.performClick();
        // Picking from the list starts a fresh VIDEO_PLAY for m-201 and finishes this activity
        // instead of playing in place.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("tv.intent.action.external.mitv.mivideoplayer.VIDEO_PLAY", next.getAction());
        assertTrue(next.getStringExtra("playInfo").contains("\"mediaId\":\"m-201\""));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void errorOffersRetryThenDiagnose() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(60000, 0);
            // Every media reports an IO error 1000 ms into play, so each retry fails again about a
            // second later.
            info.scheduleErrorAtOffset(1000, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
            return info;
        });
        start("{\"mediaId\":\"m-201\"}");
        View retry = activity.findViewById(R.id.retry_btn);
        View diagnose = activity.findViewById(R.id.diagnose_btn);
        // Two errors each offer retry. After the third error only diagnose is visible.
        for (int i = 0; i < 2; i++) {
            playFor(2);
            assertEquals(View.VISIBLE, retry.getVisibility());
            retry.performClick();
        }
        playFor(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, retry.getVisibility());
        assertEquals(View.VISIBLE, diagnose.getVisibility());
        diagnose.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(DiagnoseActivity.class.getName(), intent.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(DiagnoseActivity.class, intent).setup().get();
        TextView shown = (TextView) ((android.view.ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        // The diagnose screen shows the error count, the extra code -1004
        // (MediaPlayer.MEDIA_ERROR_IO) and a source number.
        assertEquals("Play error 1, code -1004, source 31", shown.getText().toString());
    }

    @Test
    public void voiceSeeksSwitchesResolutionAndExits() throws Exception {
        start("{\"mediaId\":\"m-201\"}");
        // seek takes milliseconds, so 120000 is two minutes in.
        assertTrue(controller.OnVoiceMediaControl("seek", 120000));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fragment.getPlayer().getCurrentPosition() >= 120000);
        assertTrue(controller.OnVoiceMediaControl("resolution_normal"));
        // Switching resolution reloads the stream, so the test waits for resolution 1 and playback
        // to resume together.
        waitFor(() -> fragment.getPlayer().getCurrentResolution() == 1 && fragment.getPlayer().isPlaying());
        assertTrue(controller.OnVoiceMediaControl("exit", new Intent().putExtra("vp_id", "v1")));
        assertTrue(activity.isFinishing());
    }

    /** Trial gate: a paid request has no trial. */
    @Test
    public void paidRequestPlaysPastTheTrial() throws Exception {
        // userInfo is a JSON string nested inside the playInfo JSON, which is why its quotes are
        // escaped twice.
        start("{\"mediaId\":\"m-401\",\"userInfo\":\"{\\\"paid\\\":\\\"1\\\"}\"}");
        assertEquals(View.GONE, activity.findViewById(R.id.video_tips_right_container).getVisibility());
        // 330 seconds runs past the 300-second preview that stopped m-401 in the unpaid test.
        playFor(330);
        assertTrue(fragment.getPlayer().isPlaying());
        assertFalse(activity.isFinishing());
    }

    /** VIP gate: a VIP stream needs a signed-in member. */
    @Test
    public void vipStreamNeedsMembership() throws Exception {
        start("{\"mediaId\":\"m-201\"}");
        // Keeps the starting resolution so the refused switch can be shown to leave it unchanged.
        int before = fragment.getPlayer().getCurrentResolution();
        controller.OnVoiceMediaControl("resolution_super");
        assertEquals("Press OK to buy", text(R.id.video_tips_left_1));
        assertEquals(before, fragment.getPlayer().getCurrentResolution());
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        // The buy request for a VIP stream carries the product tv.vip.
        assertEquals("tv.vip", shadowOf(activity).getNextStartedActivity().getStringExtra("product"));
        AccountManager.getInstance().signIn("u1");
        AccountManager.getInstance().setVip(true);
        playFor(6);
        controller.OnVoiceMediaControl("resolution_super");
        // Once the user is signed in as a VIP, the same request switches to resolution 3.
        waitFor(() -> fragment.getPlayer().getCurrentResolution() == 3 && fragment.getPlayer().isPlaying());
    }
}
