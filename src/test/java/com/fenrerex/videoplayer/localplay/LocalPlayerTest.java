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
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/**
 * A local file played as a play request starts it: the local overlay, its keys, menu and subtitles.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class LocalPlayerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private LocalVideoUIController controller;
    private PlayerUIGroup group;

    @Before
    public void setUp() {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    private void start(File video) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(video))
                .setClass(RuntimeEnvironment.getApplication(), PlayerActivity.class);
        PlayerActivity activity = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        play(0);
        controller = (LocalVideoUIController) ((VideoFragment) activity.getFragmentManager()
                .findFragmentById(R.id.vp_player_root)).getController();
        group = controller.findViewById(R.id.play_ui_group);
    }

    private static void play(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void press(int code) {
        controller.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        controller.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        play(0);
    }

    /** Job 5.1. */
    @Test
    public void localFilePlaysWithTheLocalOverlayAndItsKeys() throws Exception {
        File video = folder.newFile("a.mp4");
        folder.newFile("b.mp4");
        start(video);
        assertTrue(controller.isShown() && !controller.isPaused());

        press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(controller.isPaused() && group.isSeekBarShowing());
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertFalse(controller.isPaused() || group.isShown());

        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(group.isSeekBarShowing());
        group.hide();
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(group.isEpisodeListShowing());
        group.hide();

        press(KeyEvent.KEYCODE_MENU);
        View frame = controller.findViewById(R.id.menu_frame);
        LocalPlayMenu menu = (LocalPlayMenu) ((android.view.ViewGroup) frame).getChildAt(0);
        assertTrue(menu.isShown() && menu.getChildCount() == 2);
        MenuItem scale = menu.getCurrentItem();
        assertTrue(scale.isShown() && menu.getChildAt(1).isShown());
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(PlayerPreference.RATIO_SCREEN, PlayerPreference.getInstance().getScreenRatio());
        press(KeyEvent.KEYCODE_MENU);
        assertTrue(menu.isHidden());
    }

    /** Job 5.2. */
    @Test
    public void subtitleBesideTheFileShowsAtItsTimeInTheStyleTheBarStores() throws Exception {
        File video = folder.newFile("movie.mkv");
        Files.write(new File(folder.getRoot(), "movie.srt").toPath(),
                "1\n00:00:02,000 --> 00:00:04,000\nHello\n".getBytes("UTF-8"));
        start(video);
        SubtitleView view = controller.findViewById(R.id.subtitle_view);
        TextView text = (TextView) view.getChildAt(0);
        assertEquals("", text.getText().toString());
        play(2000);
        assertTrue(text.isShown());
        assertEquals("Hello", text.getText().toString());
        play(2000);
        assertFalse(text.isShown());

        SubtitleStyleBar bar = controller.findViewById(R.id.subtitle_style_bar);
        bar.setVisibility(View.VISIBLE);
        bar.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
        assertEquals(0xDFE092, view.getSubtitleBodyColor());
        assertEquals(0xDFE092, PlayerPreference.getInstance().getSubtitleColor(0));
        assertEquals(0x4D000000, PlayerPreference.getInstance().getSubtitleEdgeColor(0));
    }

    /** Which requests play with the local overlay. */
    @Test
    public void localRequestsAreLocalPlaysAndFileDataUris() {
        Intent local = new Intent("tv.intent.action.external.mitv.mivideoplayer.PLAY_URL")
                .putExtra("playInfo", "{\"url\":\"http://host/a.mp4\",\"title\":\"A\"}");
        assertTrue(LocalPlayer.isLocal(Player.PlayInfo.fromIntent(local)));
        assertTrue(LocalPlayer.isLocal(Player.PlayInfo.fromIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("file:///m/a.mp4")))));
        assertFalse(LocalPlayer.isLocal(Player.PlayInfo.fromIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://host/a.mp4")))));
    }
}
