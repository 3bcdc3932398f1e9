/*
 * Runs PlayerActivity under Robolectric with a view intent for a file in a temporary folder, then
 * advances the paused main looper so that playback, subtitles and overlay work can run. The helper
 * start builds the activity and looks up the LocalVideoUIController and its PlayerUIGroup. The
 * helper press sends key pairs to that controller and drains the looper after each key. The helper
 * menu reads the menu the controller hosts. setUp makes every media source report a 60 s duration,
 * and the tests check the keys, the menu, the subtitle beside the file, the file chosen from the
 * list, and which requests count as local.
 */
package com.fenrerex.videoplayer.localplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrerex.tvhome.R;
import com.fenrerex.videoplayer.Player;
import com.fenrerex.videoplayer.PlayerActivity;
import com.fenrerex.videoplayer.controller.LocalVideoUIController;
import com.fenrerex.videoplayer.fragment.VideoFragment;
import com.fenrerex.videoplayer.localplay.widget.LocalPlayMenu;
import com.fenrerex.videoplayer.localplay.widget.SubtitleStyleBar;
import com.fenrerex.videoplayer.localplay.widget.SubtitleView;
import com.fenrerex.videoplayer.widget.PlayerUIGroup;
import com.fenrerex.videoplayer.widget.menu.MenuInfo;
import com.fenrerex.videoplayer.widget.menu.MenuItem;
import com.miui.videoplayer.common.PlayerPreference;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * A local file played as a play request starts it: the local overlay, its keys, menu and subtitles.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class LocalPlayerTest {
    /**
     * TemporaryFolder gives each test a fresh directory. The files created in it are the files the
     * player finds as neighbours in its list and as subtitle files.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Set by start, so press, menu and the assertions need start to have run first.
     */
    private PlayerActivity activity;
    private LocalVideoUIController controller;
    private PlayerUIGroup group;

    @Before
    public void setUp() {
        // MediaInfo(60000, 0) gives every data source a duration of 60000 ms and no preparation
        // delay, so a video never ends within the few seconds these tests advance.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Keys are pressed as on a TV, out of touch mode.
        ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
    }

    /**
     * Builds a view intent for the file's file URI, bound to PlayerActivity, then fetches the
     * controller from the fragment in vp_player_root. The cast throws if that fragment hosts any
     * other controller type.
     */
    private void start(File video) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(video))
                .setClass(RuntimeEnvironment.getApplication(), PlayerActivity.class);
        // setup() takes the activity through create, start, resume and visible before the test
        // looks at it.
        activity = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        // Runs the work that setup posted, without moving the clock, so the fragment and its
        // controller exist before they are looked up.
        play(0);
        controller = (LocalVideoUIController) ((VideoFragment) activity.getFragmentManager()
                .findFragmentById(R.id.vp_player_root)).getController();
        group = controller.findViewById(R.id.play_ui_group);
    }

    /**
     * idleFor moves the main looper's clock forward by ms and runs every task that falls due; with
     * 0 it runs only what is already due.
     */
    private static void play(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Each code goes out as a down event and then an up event, and the looper is drained before
     * the next code. This way work posted by one key lands before the next key, so press(MENU,
     * RIGHT) acts like two separate presses.
     */
    private void press(int... codes) {
        for (int code : codes) {
            controller.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
            controller.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
            play(0);
        }
    }

    /**
     * The menu is the first child of menu_frame; the cast fails if the frame holds anything else
     * first.
     */
    private LocalPlayMenu menu() {
        return (LocalPlayMenu) ((ViewGroup) controller.findViewById(R.id.menu_frame)).getChildAt(0);
    }

    @Test
    public void localFilePlaysWithTheLocalOverlayAndItsKeys() throws Exception {
        File video = folder.newFile("a.mp4");
        // A second file beside the first gives the episode list a second entry.
        folder.newFile("b.mp4");
        start(video);
        assertTrue(controller.isShown() && !controller.isPaused());

        // The first CENTER pauses and shows the seek bar; the second resumes and hides the whole
        // group.
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(controller.isPaused() && group.isSeekBarShowing());
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertFalse(controller.isPaused() || group.isShown());

        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(group.isSeekBarShowing());
        // Hides the overlay so that DOWN starts from a hidden group and opens the episode list.
        group.hide();
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(group.isEpisodeListShowing());
        press(KeyEvent.KEYCODE_BACK);
        // BACK only closes the list; the activity must not start finishing.
        assertFalse(group.isShown() || activity.isFinishing());

        press(KeyEvent.KEYCODE_MENU);
        LocalPlayMenu menu = menu();
        // The menu holds two children: the scale item, which is current, and a second child shown
        // next to it.
        assertTrue(menu.isShown() && menu.getChildCount() == 2);
        MenuItem scale = menu.getCurrentItem();
        assertTrue(scale.isShown() && menu.getChildAt(1).isShown());
        // The second child has two rows here, because a file without subtitles gets no subtitle
        // style row.
        assertEquals(2, ((ViewGroup) menu.getChildAt(1)).getChildCount()); // no subtitle style row
        // DOWN then CENTER picks the scale row the test expects to store RATIO_SCREEN in the
        // shared PlayerPreference.
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(PlayerPreference.RATIO_SCREEN, PlayerPreference.getInstance().getScreenRatio());
        // A second MENU closes the menu again.
        press(KeyEvent.KEYCODE_MENU);
        assertTrue(menu.isHidden());
    }

    /** Opening one submenu of the menu shows that one alone. */
    @Test
    public void openingOneSubmenuShowsOnlyThatOne() {
        // A local subclass, needed only to reach onMenuOpened from the test.
        class Menu extends LocalPlayMenu {
            Menu() { super(RuntimeEnvironment.getApplication(), MenuInfo.getInstance()); }
            void open(MenuItem item) { onMenuOpened(item); }
        }
        Menu menu = new Menu();
        // Showing and then hiding leaves the menu built but hidden before a submenu is opened
        // directly.
        menu.show();
        menu.hide();
        MenuItem scale = (MenuItem) menu.getChildAt(0);
        menu.open(scale);
        assertEquals(View.VISIBLE, scale.getVisibility());
        // The sibling of the opened item turns GONE, not only invisible.
        assertEquals(View.GONE, menu.getChildAt(1).getVisibility());
    }

    /** The file chosen in the list plays instead, with its own subtitles (none here). */
    @Test
    public void fileChosenInTheListPlays() throws Exception {
        List<ShadowMediaPlayer> videos = new ArrayList<>();
        // The listener records every created player in creation order, so the last entry is the
        // newest player.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> videos.add(shadow));
        File video = folder.newFile("a.mp4");
        // a.srt has one cue from 0 to 9 s, so after 1 s the plain text view shows A.
        Files.write(new File(folder.getRoot(), "a.srt").toPath(), "1\n00:00:00,000 --> 00:00:09,000\nA\n".getBytes("UTF-8"));
        File chosen = folder.newFile("b.mp4");
        start(video);
        play(1000);
        // Child 0 of SubtitleView is the plain text view.
        TextView text = (TextView) ((SubtitleView) controller.findViewById(R.id.subtitle_view)).getChildAt(0);
        assertEquals("A", text.getText().toString());

        press(KeyEvent.KEYCODE_DPAD_DOWN);
        // RIGHT on the list: the TV moves the focus to the next file.
        ((ViewGroup) group.getEpisodeList().getChildAt(0)).getChildAt(1).requestFocus();
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        play(1000);
        // The newest player must hold the chosen file's URI and be STARTED once another second has
        // passed.
        ShadowMediaPlayer playing = videos.get(videos.size() - 1);
        assertEquals(Uri.fromFile(chosen), playing.getSourceUri());
        assertEquals(ShadowMediaPlayer.State.STARTED, playing.getState());
        // b.mp4 has no .srt beside it, so A from the previous file must no longer show.
        assertFalse(group.isShown() || text.isShown());
    }

    @Test
    public void subtitleBesideTheFileShowsAtItsTimeInTheStyleTheBarStores() throws Exception {
        // movie.srt has one cue from 2 s to 4 s.
        File video = folder.newFile("movie.mkv");
        Files.write(new File(folder.getRoot(), "movie.srt").toPath(),
                "1\n00:00:02,000 --> 00:00:04,000\nHello\n".getBytes("UTF-8"));
        start(video);
        SubtitleView view = controller.findViewById(R.id.subtitle_view);
        TextView text = (TextView) view.getChildAt(0);
        // The text is empty before the cue starts.
        assertEquals("", text.getText().toString());
        // At 2000 ms the cue's start has come, so Hello shows.
        play(2000);
        assertTrue(text.isShown());
        assertEquals("Hello", text.getText().toString());
        // At 4000 ms the clock sits exactly on the cue's end, and the end is exclusive, so the
        // text hides.
        play(2000);
        assertFalse(text.isShown());

        // MENU, then the advanced settings' subtitle style row opens the bar.
        press(KeyEvent.KEYCODE_MENU, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN,
                KeyEvent.KEYCODE_DPAD_CENTER);
        // The bar takes focus, and the menu that opened it must be hidden.
        SubtitleStyleBar bar = controller.findViewById(R.id.subtitle_style_bar);
        assertTrue(bar.isShown() && bar.isFocused() && menu().isHidden());
        // Two LEFTs move to the first column, and UP there changes the size the test then expects
        // to be 48.
        press(KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_UP);
        View highlight = bar.findViewById(R.id.subtitle_setting_highlight);
        // The highlight's left edge plus its translation must sit at 0, within half a pixel, which
        // is the first column.
        assertEquals(0f, highlight.getLeft() + highlight.getTranslationX(), 0.5f); // on the first column, Size
        assertEquals(48f, view.getSubtitleTextSize(), 0.01f);
        // The size is stored under index 0 of the preference as well as applied to the view.
        assertEquals(48f, PlayerPreference.getInstance().getSubtitleSize(0), 0.01f);
        assertFalse(group.isShown());
        // Closing the bar with BACK gives focus back to the controller.
        press(KeyEvent.KEYCODE_BACK);
        assertTrue(controller.isFocused());
    }

    /** Which requests play with the local overlay. */
    @Test
    public void localRequestsAreLocalPlaysAndFileDataUris() {
        // The PLAY_URL action with a JSON playInfo extra counts as local even though its url is
        // http.
        Intent local = new Intent("tv.intent.action.external.mitv.mivideoplayer.PLAY_URL")
                .putExtra("playInfo", "{\"url\":\"http://host/a.mp4\",\"title\":\"A\"}");
        assertTrue(LocalPlayer.isLocal(Player.PlayInfo.fromIntent(local)));
        // A view intent counts as local for a file scheme, and not for an http scheme.
        assertTrue(LocalPlayer.isLocal(Player.PlayInfo.fromIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("file:///m/a.mp4")))));
        assertFalse(LocalPlayer.isLocal(Player.PlayInfo.fromIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://host/a.mp4")))));
    }
}
