package com.fenrerex.videoplayer.playlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.fenrerex.tvhome.network.ServerConfig;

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

import java.util.function.BooleanSupplier;

import lib.base.res.R;
import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class PlayListScreenTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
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
    public void showsListAndPlaysFirstItem() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayListActivity.class).putExtra("id", "pl-1001");
        ActivityController<PlayListActivity> controller = Robolectric.buildActivity(PlayListActivity.class, intent).setup();
        PlayListActivity activity = controller.get();
        TextView title = activity.findViewById(R.id.vp_playlist_title);
        waitFor(() -> "Ocean documentaries".equals(title.getText().toString()));
        PlayListFragment fragment = (PlayListFragment) activity.getFragmentManager().findFragmentById(R.id.vp_playlist_fragment);
        assertEquals("m-201", fragment.getCurrentPid());
    }
}
