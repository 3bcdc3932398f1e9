/*
 * Fixture that starts a StubServer, points ServerConfig at it and opens PlayListActivity, then
 * waits for the VideoFragment in the video container to play. The constructor runs these steps in
 * order, and close takes the activity down before stopping the server and clearing the address, so
 * it fits try-with-resources.
 */
package com.fenrerex.videoplayer.fragment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.fenrerex.tvhome.network.ServerConfig;
import com.fenrerex.videoplayer.playlist.PlayListActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.function.BooleanSupplier;

import stub.server.StubServer;

/**
 * The README's start for the player: the play list screen (list pl-1001, on the server stand-in)
 * playing its first item, m-201 (10 minutes), in the small window.
 */
public class PlayingItem implements AutoCloseable {

    public final StubServer server;
    private final ActivityController<PlayListActivity> screen;
    public final Activity activity;
    public final VideoFragment fragment;

    public PlayingItem() throws Exception {
        server = StubServer.start();
        ServerConfig.setServer(server.getBaseUrl());
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayListActivity.class).putExtra("id", "pl-1001");
        screen = Robolectric.buildActivity(PlayListActivity.class, intent).setup();
        activity = screen.get();
        // The fragment appears only after the list loads, so the test waits for it before the
        // cast.
        waitFor(() -> activity.getFragmentManager().findFragmentById(lib.base.res.R.id.vp_video_container) != null);
        fragment = (VideoFragment) activity.getFragmentManager().findFragmentById(lib.base.res.R.id.vp_video_container);
        waitFor(() -> fragment.getPlayer().isPlaying());
    }

    /**
     * Up to 300 rounds of 10 ms real sleep, idling the main looper each round, then asserts the
     * condition.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    @Override
    public void close() {
        // Takes the activity through pause, stop and destroy before the server stops. The static
        // address is then cleared for the next test.
        screen.pause().stop().destroy();
        server.stop();
        ServerConfig.setServer(null);
    }
}
