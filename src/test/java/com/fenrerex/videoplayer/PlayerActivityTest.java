package com.fenrerex.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.fenrerex.tvhome.network.ServerConfig;
import com.fenrerex.videoplayer.controller.FullScreenVideoController;
import com.fenrerex.videoplayer.fragment.VideoFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.function.BooleanSupplier;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class PlayerActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        ShadowLog.stream = System.out;
        server = StubServer.start();
        ServerConfig.setServer(server.getBaseUrl());
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    @After
    public void tearDown() {
        server.stop();
        ServerConfig.setServer(null);
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void playIntentPlaysFullScreen() throws Exception {
        Intent intent = new Intent("tv.intent.action.external.mitv.mivideoplayer.VIDEO_PLAY")
                .setClass(org.robolectric.RuntimeEnvironment.getApplication(), PlayerActivity.class)
                .putExtra("playInfo", "{\"mediaId\":\"m-201\"}");
        PlayerActivity activity = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        VideoFragment fragment = (VideoFragment) activity.getFragmentManager().findFragmentById(com.fenrerex.tvhome.R.id.vp_player_root);
        assertTrue(fragment.getController() instanceof FullScreenVideoController);
        waitFor(() -> fragment.getPlayer().isPlaying());
        assertEquals("The Deep Reef", fragment.getTitle());
    }
}
