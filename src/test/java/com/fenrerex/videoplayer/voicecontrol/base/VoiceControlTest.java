package com.fenrerex.videoplayer.voicecontrol.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.fenrerex.tvhome.R;
import com.fenrerex.videoplayer.engine.history.PlayOptions;
import com.fenrerex.videoplayer.fragment.CorePlayer;
import com.fenrerex.videoplayer.fragment.PlayingItem;
import com.fenrerex.videoplayer.model.BaseUri;
import com.fenrerex.videoplayer.model.OnlineUri;
import com.fenrerex.videoplayer.model.UriLoader;
import com.miui.videoplayer.common.PlayerPreference;
import com.miui.videoplayer.media.MediaPlayerControl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The voice assistant's broadcasts to the playing play list item: pause/resume with its causes,
 * and the other commands routed to the overlay.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class VoiceControlTest {

    private PlayingItem item;
    private MediaPlayerControl player;

    @Before
    public void setUp() throws Exception {
        item = new PlayingItem();
        player = item.fragment.getPlayer();
    }

    @After
    public void tearDown() {
        item.close();
    }

    private Intent voice(String operate, String cause) {
        return new Intent("com.xiaomi.mitv.player.control").putExtra("operate", operate).putExtra("cause", cause);
    }

    /** Where the player is, give or take the moments it has played since. */
    private void assertAt(int position) {
        assertTrue(player.getCurrentPosition() + " ms", Math.abs(player.getCurrentPosition() - position) < 2000);
    }

    private void send(Intent intent) {
        item.activity.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void userPauseAndResumeReachThePlayerAndTheOverlay() {
        send(voice("pause", "user"));
        assertFalse(player.isPlaying());
        // The overlay is told why: a pause by the user shows the pause icon.
        assertEquals(View.VISIBLE, item.fragment.getController().findViewById(R.id.vp_playlist_pause_icon).getVisibility());
        send(voice("resume", "user"));
        assertTrue(player.isPlaying());
    }

    @Test
    public void seekGoesThroughTheOverlayToThePlayer() {
        send(voice("seek", null).putExtra("position", 120));
        assertAt(120000);
        send(voice("seek", null).putExtra("offset", -30));
        assertAt(90000);
    }

    @Test
    public void skipTitlesAndExitReachThePlayerAndTheScreen() {
        // m-201's opening titles end at 90 s: turning skipping on passes them and stores it.
        send(voice("skip_head_tail_on", null));
        assertAt(90000);
        assertTrue(PlayerPreference.getInstance().getSkipTitles());
        send(voice("skip_head_tail_off", null));
        assertFalse(PlayerPreference.getInstance().getSkipTitles());
        send(voice("exit", null));
        assertTrue(item.activity.isFinishing());
    }

    @Test
    public void voiceButtonPauseResumesOnlyWhatItPaused() {
        // Holding the voice button pauses, letting it go resumes.
        send(voice("pause", "voicecontrol"));
        assertFalse(player.isPlaying());
        send(voice("resume", "voicecontrol"));
        assertTrue(player.isPlaying());
        // After a spoken pause or a video recognition, letting the button go keeps it paused.
        send(voice("pause", "user"));
        send(voice("resume", "voicecontrol"));
        assertFalse(player.isPlaying());
        send(voice("resume", "user"));
        send(voice("pause", "voicecontrol"));
        send(voice("videoRecg", null).putExtra("type", "recgPeople").putExtra("value", "face"));
        send(voice("resume", "voicecontrol"));
        assertFalse(player.isPlaying());
    }

    @Test
    public void aLiveSourceRefusesVoiceOnlyWhileItIsBound() {
        final OnlineUri live = new OnlineUri("m-live", "1", "Live", "1000", 0, null, null, 0, null, null);
        BaseVoiceControlReceiver receiver = new VoiceControlReceiver();
        receiver.mediaController = (operate, params) -> false;
        receiver.bindPlayer(new CorePlayer() {
            public UriLoader getUriLoader() { return null; }
            public BaseUri getUri() { return live; }
            public PlayOptions.PlayHistory onLoadPlayHistory(PlayOptions options) { return null; }
        }, player);
        receiver.onReceive(item.activity, voice("pause", "user"));
        assertTrue(player.isPlaying());
        // Bound again to no source, the voice pause reaches the player.
        receiver.bindPlayer(null, player);
        receiver.onReceive(item.activity, voice("pause", "user"));
        assertFalse(player.isPlaying());
    }
}
