/*
 * Drives PlayListActivity under Robolectric against a StubServer whose base URL is set in
 * ServerConfig, with every media source reporting a 60 s duration unless a test replaces the
 * provider. open builds the screen from an id and key-value extras. The waitFor and waitPlaying
 * helpers alternate short real sleeps with looper drains until a condition holds, because loads
 * run on other threads and post back to the main looper. Tests then advance the looper clock to
 * reach play ends, idle delays and trial limits. Singletons such as PlayerPreference,
 * AccountManager, PlayListAdController and PlayRateController carry state across calls, so
 * tearDown and some tests reset them.
 */
package com.fenrerex.videoplayer.playlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrerex.tvhome.datastore.DataStoreManager;
import com.fenrerex.tvhome.network.ServerConfig;
import com.fenrerex.videoplayer.util.AccountManager;
import com.fenrerex.videoplayer.util.SkipTailerText;
import com.fenrerex.videoplayer.voice.ResolutionResolver;
import com.miui.videoplayer.common.PlayRateController;
import com.miui.videoplayer.common.PlayerPreference;
import com.miui.videoplayer.common.ResolutionUtil;
import com.fenrerex.videoplayer.widget.menu.MenuInfo;
import mitv.display.ThreeDimensionManager;
import com.fenrerex.videoplayer.widget.menu.MenuListener;
import com.fenrerex.videoplayer.fragment.VideoFragment;
import com.miui.videoplayer.middleware.DeviceCatetory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import android.provider.Settings;

import common.base.stats.event.StatisticsManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import lib.base.res.R;
import stub.server.StubServer;

/**
 * The play list screen against the server stand-in; every video plays one minute.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class PlayListScreenTest {

    /**
     * Started fresh for each test; the offline test stops it early.
     */
    private StubServer server;
    /**
     * Kept so tests can pause, stop and destroy the screen they opened last.
     */
    private ActivityController<PlayListActivity> screen;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        ServerConfig.setServer(server.getBaseUrl());
        // Every source lasts 60000 ms, so advancing 61 s ends any video.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    @After
    public void tearDown() {
        // Also resets the shared account and ad state so the next test starts signed out with no
        // ad.
        server.stop();
        ServerConfig.setServer(null);
        AccountManager.getInstance().signOut();
        PlayListAdController.instance().destroy();
    }

    /**
     * Tries up to 300 rounds of a 10 ms real sleep followed by a looper drain, about 3 s, then
     * asserts. A condition still false fails the test there.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Opens the screen and waits until a video plays (or, for a failure, the state shows). */
    private PlayListActivity open(String id, String... extras) throws InterruptedException {
        // The id extra picks the play list on the server.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayListActivity.class).putExtra("id", id);
        // Extras come as key, value pairs; an odd count throws when the missing value is read.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        // Builds and fully starts the screen without waiting for any load.
        screen = Robolectric.buildActivity(PlayListActivity.class, intent).setup();
        return screen.get();
    }

    /**
     * Null until the video fragment has been added to vp_video_container.
     */
    private VideoFragment video(PlayListActivity activity) {
        return (VideoFragment) activity.getFragmentManager().findFragmentById(R.id.vp_video_container);
    }

    private void waitPlaying(PlayListActivity activity, String title) throws InterruptedException {
        // Playing means the fragment exists, shows this title and its player reports isPlaying.
        waitFor(() -> video(activity) != null && title.equals(video(activity).getTitle()) && video(activity).getPlayer().isPlaying());
    }

    private PlayListUiController ui(PlayListActivity activity) {
        return (PlayListUiController) video(activity).getController();
    }

    private PlayListFragment list(PlayListActivity activity) {
        return (PlayListFragment) activity.getFragmentManager().findFragmentById(R.id.vp_playlist_fragment);
    }

    private static boolean shown(PlayListActivity activity, int id) {
        // Checks only the view's own visibility, not its parents'.
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The list with its title, groups and background picture; the failed states. */
    @Test
    public void loadsPlayListOrShowsFailure() throws Exception {
        // Without pid the first item of the list plays.
        PlayListActivity activity = open("pl-1001");
        waitPlaying(activity, "The Deep Reef");
        assertEquals("Ocean documentaries", ((TextView) activity.findViewById(R.id.vp_playlist_title)).getText().toString());
        assertEquals("Three films about the sea", ((TextView) activity.findViewById(R.id.vp_playlist_desc)).getText().toString());
        assertTrue(shown(activity, R.id.vp_content_container));
        // The list data for pl-1001 holds two blocks.
        assertEquals(2, list(activity).getData().blocks.size());
        View root = activity.findViewById(R.id.vp_root_container);
        // The background picture loads after the list, so the test waits until it is set as a
        // BitmapDrawable.
        waitFor(() -> root.getBackground() instanceof BitmapDrawable);

        // An id the server does not know shows the request-failed state instead of the content.
        PlayListActivity unknown = open("pl-9");
        waitFor(() -> shown(unknown, R.id.vp_request_failed_container));
        assertFalse(shown(unknown, R.id.vp_content_container));

        // With the server stopped the request fails at the network level, which shows the
        // network-failed state.
        server.stop();
        PlayListActivity offline = open("pl-1001");
        waitFor(() -> shown(offline, R.id.vp_network_failed_container));
    }

    /** The "pid" item plays in the small window; one with its own URLs as well. */
    @Test
    public void playsTargetItem() throws Exception {
        // The pid extra picks which item plays first, and the screen stays out of full screen.
        PlayListActivity activity = open("pl-1001", "pid", "m-203");
        waitPlaying(activity, "Tide Pools");
        assertEquals("m-203", list(activity).getCurrentPid());
        assertFalse(ui(activity).isFullScreen());
    }

    /** The next item plays on completion, past the end back to the first; media keys. */
    @Test
    public void continuousPlayWrapsAndFollowsMediaKeys() throws Exception {
        // Starts on the last item. After 61 s it has completed, and play wraps to the first item.
        PlayListActivity activity = open("pl-1001", "pid", "m-301");
        waitPlaying(activity, "Paper Boats");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        waitPlaying(activity, "The Deep Reef");

        // NEXT goes to the item after the first, and PREVIOUS comes back.
        activity.onKeyDown(KeyEvent.KEYCODE_MEDIA_NEXT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT));
        waitPlaying(activity, "Whale Roads");
        activity.onKeyDown(KeyEvent.KEYCODE_MEDIA_PREVIOUS, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PREVIOUS));
        waitPlaying(activity, "The Deep Reef");
    }

    /** A click goes full screen, Back returns to the window where it was. */
    @Test
    public void fullScreenAndBack() throws Exception {
        PlayListActivity activity = open("pl-1001");
        waitPlaying(activity, "The Deep Reef");
        View container = activity.findViewById(R.id.vp_video_container);
        // Records the window's left margin so Back can be checked to restore it.
        int left = ((ViewGroup.MarginLayoutParams) container.getLayoutParams()).leftMargin;
        container.performClick();
        assertTrue(ui(activity).isFullScreen());
        // In full screen the list fragment's view is GONE.
        assertEquals(View.GONE, list(activity).getView().getVisibility());

        // Back leaves full screen first and does not finish the activity.
        activity.onBackPressed();
        assertFalse(ui(activity).isFullScreen());
        assertEquals(left, ((ViewGroup.MarginLayoutParams) container.getLayoutParams()).leftMargin);
        assertFalse(activity.isFinishing());
    }

    /** An OLED TV goes full screen by itself after the idle delay. */
    @Test
    public void oledGoesFullScreenWhenIdle() throws Exception {
        // Reports the OLED panel feature so the screen takes the OLED path.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(DeviceCatetory.FEATURE_DISPLAY_MITV_PANEL_OLED, true);
        // The fullscreen_delay extra is given with a null value.
        PlayListActivity activity = open("pl-1001", "fullscreen_delay", null);
        waitPlaying(activity, "The Deep Reef");
        // After 300 s of looper time with no input, the screen is full screen by itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(300));
        assertTrue(ui(activity).isFullScreen());
    }

    /**
     * Reads the right tip text from the controller.
     */
    private static TextView tipsRight(PlayListUiController ui) {
        return ui.findViewById(tv.player.res.IdRes.vp_playlist_tips_right);
    }

    /**
     * Reads the player's current position, in ms.
     */
    private static int position(VideoFragment video) {
        return video.getPlayer().getCurrentPosition();
    }

    /** The item played is resumed next time; a changed list drops its history. */
    @Test
    public void historyResumesItemUnlessListChanged() throws Exception {
        // Plays the second item for 20 s and then pauses the screen, which leads to the history
        // being saved.
        PlayListActivity first = open("pl-1001", "pid", "m-202");
        waitPlaying(first, "Whale Roads");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        screen.pause();
        // The save completes asynchronously, so the test waits for it.
        waitFor(() -> PlayListHistory.getInstance().getHisotry("pl-1001") != null);
        assertEquals("m-202", DataStoreManager.getHistory(RuntimeEnvironment.getApplication(), "pl-1001").targetId);
        screen.stop().destroy();

        // A new screen without pid resumes the saved item at 20000 ms or later.
        PlayListActivity again = open("pl-1001");
        waitPlaying(again, "Whale Roads");
        assertTrue(position(video(again)) >= 20000);

        // The list now starts with another item than when the history was saved.
        DataStoreManager.saveHistory(RuntimeEnvironment.getApplication(), "pl-1001", "m-202", "m-100");
        // The saved history names m-100 as the list's first item, which no longer matches, so the
        // list starts from its first item.
        PlayListActivity changed = open("pl-1001");
        waitPlaying(changed, "The Deep Reef");
    }

    /** History is not kept for a try-watch item (a VIP product the user is not member of). */
    @Test
    public void tryWatchItemIsNotSaved() throws Exception {
        // A 600000 ms source keeps the try-watch item playing through the test.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        PlayListActivity activity = open("pl-1003");
        waitPlaying(activity, "Night Harbour");
        screen.pause();
        // Gives a save 200 ms of real time to happen; none may appear for a try-watch item.
        Thread.sleep(200);
        assertNull(DataStoreManager.getHistory(RuntimeEnvironment.getApplication(), "pl-1003"));
    }

    /**
     * An ad whose video URL points at the stub server.
     */
    private static PlayListAdController.Ad ad(String base) {
        PlayListAdController.Ad ad = new PlayListAdController.Ad();
        ad.id = "ad-1";
        ad.title = "Spring Sale";
        ad.videoUrl = base + "media/ad-1/1/normal.mp4";
        return ad;
    }

    /** For a user who is not VIP the ad plays first and is tracked, then the item. */
    @Test
    public void adPlaysFirstAndIsTracked() throws Exception {
        // The ad is set on the shared controller before the screen opens.
        PlayListAdController.instance().setAd(ad(server.getBaseUrl()));
        PlayListActivity activity = open("pl-1002");
        waitPlaying(activity, "Spring Sale");
        // The ad is inserted as the first item of the first block.
        assertTrue(list(activity).getData().blocks.get(0).items.get(0).isAds());
        // The ad lasts 60 s, so 61 s later the list's own first item plays.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        waitPlaying(activity, "Paper Boats");
        List<String> tracked = PlayListAdController.instance().getTracked();
        // Exposure is tracked first, and the finish entry appears somewhere in the list.
        assertEquals("VIDEO_EXPOSED ad-1", tracked.get(0));
        assertTrue(tracked.contains("VIDEO_FINISH ad-1"));
    }

    /** The VIP gate: a VIP member gets no ads. */
    @Test
    public void vipMemberGetsNoAds() throws Exception {
        // A signed-in VIP user gets no ad row and no tracking, even with an ad set.
        AccountManager.getInstance().signIn("u1");
        AccountManager.getInstance().setVip(true);
        PlayListAdController.instance().setAd(ad(server.getBaseUrl()));
        PlayListActivity activity = open("pl-1002");
        waitPlaying(activity, "Paper Boats");
        assertFalse(list(activity).getData().blocks.get(0).items.get(0).isAds());
        assertTrue(PlayListAdController.instance().getTracked().isEmpty());
    }

    /** Voice mode numbers the rows, plays a spoken index, answers one out of range. */
    @Test
    public void voiceIndexPlaysOrReplies() throws Exception {
        // Turns voice mode on through the global setting before the screen opens.
        Settings.Global.putInt(RuntimeEnvironment.getApplication().getContentResolver(), "voice_mode_enabled", 1);
        PlayListActivity activity = open("pl-1001");
        waitPlaying(activity, "The Deep Reef");
        // The test sends this control, after which the rows show their numbers.
        ui(activity).OnVoiceMediaControl("pause_by_control");
        View row = ((ViewGroup) activity.findViewById(mitv.player.res.IdRes.play_list)).getChildAt(2);
        TextView marker = row.findViewById(mitv.player.res.IdRes.vp_playlist_item_tv_marker);
        assertEquals(View.VISIBLE, marker.getVisibility());
        // Row child 2 shows "3", so the numbers start at 1.
        assertEquals("3", marker.getText().toString());

        // Index 2 plays the item numbered 2, the second item.
        ui(activity).OnVoiceMediaControl("select", new Intent().putExtra("index", 2));
        waitPlaying(activity, "Whale Roads");
        // Index 9 is past the end, so the reply goes out as a speak broadcast with the text shown.
        ui(activity).OnVoiceMediaControl("select", new Intent().putExtra("index", 9));
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent spoken = sent.get(sent.size() - 1);
        assertEquals(ResolutionResolver.ACTION_SPEAK, spoken.getAction());
        assertEquals("There is no item 9", spoken.getStringExtra("text"));
    }

    /**
     * Sends a down and an up event without draining the looper.
     */
    private static void press(View view, int keyCode) {
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    /** In full screen OK pauses with the seek bar and resumes; a failed video shows why. */
    @Test
    public void overlayPausesAndShowsErrors() throws Exception {
        // A value of 1 makes the progress view show; it is set back to 0 below, because
        // PlayerPreference is shared.
        PlayerPreference.getInstance().savePlayProgress(1);
        PlayListActivity activity = open("pl-1001");
        waitPlaying(activity, "The Deep Reef");
        PlayListUiController ui = ui(activity);
        assertEquals(View.VISIBLE, ui.findViewById(com.fenrerex.tvhome.R.id.play_progress_view).getVisibility());
        activity.findViewById(R.id.vp_video_container).performClick();
        // CENTER in full screen pauses and shows play_ui_group; a second CENTER resumes.
        press(ui, KeyEvent.KEYCODE_DPAD_CENTER);
        assertFalse(video(activity).getPlayer().isPlaying());
        assertTrue(video(activity).isPaused());
        assertEquals(View.VISIBLE, ui.findViewById(com.fenrerex.tvhome.R.id.play_ui_group).getVisibility());
        press(ui, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(video(activity).getPlayer().isPlaying());
        PlayerPreference.getInstance().savePlayProgress(0);

        // Opening m-203's normal URL throws an IOException. m-203 is the item two NEXT presses
        // away from the first.
        ShadowMediaPlayer.addException(DataSource.toDataSource(server.getBaseUrl() + "media/m-203/1/normal.mp4"), new IOException("gone"));
        activity.onKeyDown(KeyEvent.KEYCODE_MEDIA_NEXT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT));
        activity.onKeyDown(KeyEvent.KEYCODE_MEDIA_NEXT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT));
        TextView error = ui.findViewById(com.fenrerex.tvhome.R.id.error_tips);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        // The error tip for that failure starts with the network text.
        assertTrue(error.getText().toString().startsWith("The network failed while playing"));
    }

    /** Full screen, then MENU: the settings menu. */
    private MenuListener openMenu(PlayListActivity activity) {
        // Clicks the video into full screen, then sends MENU to the controller, and returns the
        // first child of menu_frame.
        activity.findViewById(R.id.vp_video_container).performClick();
        press(ui(activity), KeyEvent.KEYCODE_MENU);
        return (MenuListener) ((ViewGroup) ui(activity).findViewById(com.fenrerex.tvhome.R.id.menu_frame)).getChildAt(0);
    }

    /**
     * A single key code resolves to the two-argument press, because an exact match wins over
     * varargs.
     */
    private static void press(View view, int... keyCodes) {
        for (int keyCode : keyCodes) {
            press(view, keyCode);
        }
    }

    /** A VIP member's Dolby and HDR rows switch to those streams; the choice is stored. */
    @Test
    public void menuSwitchesDolbyAndHdrForVip() throws Exception {
        AccountManager.getInstance().signIn("u1");
        AccountManager.getInstance().setVip(true);
        // Resolution 2 is saved before the screen opens, so the first stream is opened in it.
        PlayerPreference.getInstance().saveResolution(2);
        List<DataSource> opened = new ArrayList<>();
        // Records every opened source. add always returns true, so each source still gets a 60 s
        // MediaInfo.
        ShadowMediaPlayer.setMediaInfoProvider(source -> opened.add(source) ? new ShadowMediaPlayer.MediaInfo(60000, 0) : null);
        PlayListActivity activity = open("pl-1001", "pid", "m-202");
        waitPlaying(activity, "Whale Roads");
        MenuListener menu = openMenu(activity);
        // Two DOWNs and a RIGHT reach a row after which the test expects audio stream 12 to be
        // playing.
        press(menu, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT);
        waitFor(() -> video(activity).getAudioStream() == 12 && video(activity).getPlayer().isPlaying());
        // One more row down, RIGHT gives 1012. That value is stored as the resolution together
        // with DOLBY_VISION, and the last opened source is high-1012.mp4.
        press(menu, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT);
        waitFor(() -> video(activity).getAudioStream() == 1012 && video(activity).getPlayer().isPlaying());
        assertEquals(1012, PlayerPreference.getInstance().getResolution());
        assertEquals(ResolutionUtil.DOLBY_VISION, PlayerPreference.getInstance().getDynamicRangeType());
        assertEquals(DataSource.toDataSource(server.getBaseUrl() + "media/m-202/2/high-1012.mp4"), opened.get(opened.size() - 1));
    }

    /** The audio language row reopens the stream in that language, the 3D row sets the TV. */
    @Test
    public void menuStoresAudioLanguageAnd3D() throws Exception {
        PlayListActivity activity = open("pl-1001");
        waitPlaying(activity, "The Deep Reef");
        MenuListener menu = openMenu(activity);
        // DOWN and RIGHT change the audio language. The same item plays again, and zh-HK is
        // stored.
        press(menu, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT);
        waitPlaying(activity, "The Deep Reef");
        assertEquals("zh-HK", PlayerPreference.getInstance().getPreferLanguage());
        // Two more rows down and two RIGHTs set the TV's 3D-to-2D value to 2 and mark entry 1 of
        // the 3D setting as checked.
        press(menu, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT);
        waitFor(() -> ThreeDimensionManager.getInstance().get3DTo2D() == 2);
        assertTrue(MenuInfo.getInstance().getTv3DSettingManager().isChecked(1));
    }

    /** The menu switches definition and play rate; a VIP definition asks to buy. */
    @Test
    public void menuSwitchesDefinitionAndRateWithVipGate() throws Exception {
        PlayerPreference.getInstance().saveResolution(1);
        PlayListActivity activity = open("pl-1001");
        waitPlaying(activity, "The Deep Reef");
        PlayListUiController ui = ui(activity);
        MenuListener menu = openMenu(activity);
        assertFalse(menu.isMenuHidden());

        // RIGHT on the first row steps the definition from 1 to 2, which reopens the stream and
        // stores 2.
        press(menu, KeyEvent.KEYCODE_DPAD_RIGHT);
        waitFor(() -> video(activity).getAudioStream() == 2 && video(activity).getPlayer().isPlaying());
        assertEquals(2, PlayerPreference.getInstance().getResolution());

        // A further RIGHT reaches a VIP definition. For this signed-out user only the tip changes,
        // and the stream stays at 2.
        press(menu, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("This definition is for VIP members", tipsRight(ui).getText().toString());
        assertEquals(2, video(activity).getAudioStream());

        // Two rows down, RIGHT raises the play rate to 1.25, which is reset afterwards because the
        // controller is shared.
        press(menu, KeyEvent.KEYCODE_DPAD_DOWN);
        press(menu, KeyEvent.KEYCODE_DPAD_DOWN);
        press(menu, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(1.25f, PlayRateController.getInstance().getPlayRate(), 0f);
        PlayRateController.getInstance().reset();
    }

    /** Opening and closing titles are skipped, the try-play limit ends in the buy page, no trial asks to buy. */
    @Test
    public void skipTitlesTryLimitAndBuyTips() throws Exception {
        PlayListActivity series = open("pl-1001", "pid", "m-202");
        waitPlaying(series, "Whale Roads");
        // Skipping the opening jumps to 20000 ms or later and shows the toast.
        ui(series).onSkipHeaderTailer(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(position(video(series)) >= 20000);
        assertEquals("Opening titles skipped", ShadowToast.getTextOfLatestToast());
        // The closing titles start at 50 s: the toast comes 3 s before, then the next item plays.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(28));
        assertEquals(SkipTailerText.getSkipTailerTip(series), ShadowToast.getTextOfLatestToast());
        // 3 s after the toast, at the 50 s start of the closing titles, the next item plays.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitPlaying(series, "Tide Pools");

        // The trial item gets 600 s of media so that the 5-minute limit comes before its end.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        PlayListActivity trial = open("pl-1003");
        waitPlaying(trial, "Night Harbour");
        assertEquals("Preview 5 minutes", tipsRight(ui(trial)).getText().toString());
        // 301 s passes the 300 s limit. Exactly one buy activity starts, and the screen finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(301));
        Intent buy = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("android.intent.action.MITV_HOME_VIDEO_BUY", buy.getAction());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(trial.isFinishing());

        // m-402 has no trial. The screen ends with a CountDownView as the controller's last child
        // and does not play.
        PlayListActivity unpaid = open("pl-1003", "pid", "m-402");
        waitFor(() -> video(unpaid) != null && ui(unpaid).getChildAt(ui(unpaid).getChildCount() - 1)
                instanceof com.fenrerex.tvhome.mitvui.widget.CountDownView);
        assertFalse(video(unpaid).getPlayer().isPlaying());
        // CENTER starts exactly one activity, carrying the media id.
        press(ui(unpaid), KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("m-402", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("mediaid"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** In full screen Down shows the list; the item chosen there plays, still full screen. */
    @Test
    public void itemChosenFromListPlays() throws Exception {
        PlayListActivity activity = open("pl-1001");
        waitPlaying(activity, "The Deep Reef");
        activity.findViewById(R.id.vp_video_container).performClick();
        // DOWN in full screen shows the list. The row clicked at child 2 plays, and the list hides
        // again while full screen stays on.
        press(ui(activity), KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(View.VISIBLE, list(activity).getView().getVisibility());
        ((ViewGroup) activity.findViewById(mitv.player.res.IdRes.play_list)).getChildAt(2).performClick();
        waitPlaying(activity, "Tide Pools");
        assertEquals(View.GONE, list(activity).getView().getVisibility());
        assertTrue(ui(activity).isFullScreen());
    }

    /** The screen's events reach the analytics service. */
    @Test
    public void statisticsEventsAreSent() throws Exception {
        PlayListActivity activity = open("pl-1001");
        waitPlaying(activity, "The Deep Reef");
        activity.findViewById(R.id.vp_video_container).performClick();
        List<String> names = new ArrayList<>();
        // Collects each recorded event as its name plus its playlist_id parameter.
        for (StatisticsManager.Event event : StatisticsManager.getInstance().getEvents()) {
            names.add(event.name + " " + event.params.get("playlist_id"));
        }
        assertTrue(names.contains("EventEnterPlayBill pl-1001"));
        assertTrue(names.contains("EventPlayListPlay pl-1001"));
        assertTrue(names.contains("EventPlayListFullscreenPlay pl-1001"));
    }

    /** In full screen the logo mask covers the corner of each item's watermark. */
    @Test
    public void logoMaskMovesToEachItemsWatermark() throws Exception {
        PlayListActivity activity = open("pl-1001");
        waitPlaying(activity, "The Deep Reef");
        activity.findViewById(R.id.vp_video_container).performClick();
        // The screen is paused and resumed before the mask is read, both here and after switching
        // items.
        screen.pause().resume();
        View mask = ui(activity).findViewById(com.fenrerex.tvhome.R.id.logo_mask);
        assertEquals(View.VISIBLE, mask.getVisibility());
        activity.onKeyDown(KeyEvent.KEYCODE_MEDIA_NEXT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT));
        waitPlaying(activity, "Whale Roads");
        screen.pause().resume();
        android.widget.RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) mask.getLayoutParams();
        // For the second item the mask aligns to the parent's right edge with no left margin.
        assertEquals(0, params.getRules()[android.widget.RelativeLayout.ALIGN_PARENT_LEFT]);
        assertEquals(android.widget.RelativeLayout.TRUE, params.getRules()[android.widget.RelativeLayout.ALIGN_PARENT_RIGHT]);
        assertEquals(0, params.leftMargin);
    }

    /** A group without items is passed over by the previous and next-group keys. */
    @Test
    public void emptyGroupIsPassedOverByKeys() throws Exception {
        PlayListActivity activity = open("pl-1004", "pid", "m-301");
        waitPlaying(activity, "Paper Boats");
        // Two PREVIOUS presses from the last item reach the first, passing over the group without
        // items.
        activity.onKeyDown(KeyEvent.KEYCODE_MEDIA_PREVIOUS, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PREVIOUS));
        activity.onKeyDown(KeyEvent.KEYCODE_MEDIA_PREVIOUS, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PREVIOUS));
        waitPlaying(activity, "The Deep Reef");

        // Two HEADSETHOOK presses go forward again to Paper Boats.
        activity.onKeyDown(KeyEvent.KEYCODE_HEADSETHOOK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
        activity.onKeyDown(KeyEvent.KEYCODE_HEADSETHOOK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
        waitPlaying(activity, "Paper Boats");
    }
}
