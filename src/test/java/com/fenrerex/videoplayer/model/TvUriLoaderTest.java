package com.fenrerex.videoplayer.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fenrerex.tvhome.network.ServerConfig;
import com.miui.videoplayer.common.PlayerPreference;

import java.util.Collections;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.StubServer;

/**
 * The media server through TvUriLoader: play URLs of an episode in the chosen definition, a
 * definition change from the cached answer, and the errors.
 */
@RunWith(RobolectricTestRunner.class)
public class TvUriLoaderTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        ServerConfig.setServer(server.getBaseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
        ServerConfig.setServer(null);
    }

    private static OnlineEpisode episode(String mediaId) {
        OnlineEpisode episode = new OnlineEpisode();
        episode.setId(mediaId);
        episode.setCp("31");
        episode.setCi("1");
        return episode;
    }

    /** Keeps the one answer a load gets, waiting for it on the main looper. */
    static class Result implements UriLoader.OnUriLoadedListener {
        BaseUri uri;
        Integer error;

        @Override
        public void onUriLoaded(String ci, BaseUri uri) {
            this.uri = uri;
        }

        @Override
        public void onUriLoadError(String ci, int code) {
            error = code;
        }

        Result await() throws InterruptedException {
            for (int i = 0; i < 200 && uri == null && error == null; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            return this;
        }
    }

    @Test
    public void playUrlsInPreferredDefinitionAndChanges() throws Exception {
        PlayerPreference.getInstance().saveResolution(2);
        TvUriLoader loader = new TvUriLoader(RuntimeEnvironment.getApplication());

        Result loaded = new Result();
        loader.loadEpisode(episode("m-201"), loaded);
        OnlineUri uri = (OnlineUri) loaded.await().uri;
        assertNotNull(uri);
        assertEquals("The Deep Reef", uri.getTitle());
        assertEquals(2, uri.getResolution());
        assertEquals(server.getBaseUrl() + "media/m-201/1/high.mp4", uri.getPlayUrl());
        assertEquals("0", uri.getExtra().get("xiaomi_vip"));

        // A definition change is rebuilt from the cached answer, at the given offset.
        loader.setPlayingUri(uri);
        Result changed = new Result();
        loader.changeResolution(3, 60000, changed);
        OnlineUri superUri = (OnlineUri) changed.uri;
        assertEquals(3, superUri.getResolution());
        assertTrue(superUri.getPlayUrl().endsWith("/super.mp4"));
        assertEquals(60000, superUri.getOffset());

        // An unknown media is bad data (3); a change after it fails the same way instead of
        // reading the missing answer.
        Result unknown = new Result();
        loader.loadEpisode(episode("m-999"), unknown);
        assertEquals(Integer.valueOf(3), unknown.await().error);
        Result afterFailure = new Result();
        loader.changeLanguage("en", 0, afterFailure);
        assertEquals(Integer.valueOf(3), afterFailure.error);
        Result resolutionAfterFailure = new Result();
        loader.changeResolution(1, 0, resolutionAfterFailure);
        assertEquals(Integer.valueOf(3), resolutionAfterFailure.error);
    }

    /** A plain episode given with the media is found by its ci and plays that ci of the media. */
    @Test
    public void plainEpisodeIsFoundAndLoaded() throws Exception {
        Episode plain = new Episode();
        plain.setCi("2");
        plain.setName("Whale Roads");
        TvUriLoader loader = new TvUriLoader(RuntimeEnvironment.getApplication(), "m-202", "31", "Whale Roads",
                "documentary", 0, Collections.singletonList(plain), new HashMap<>());
        assertEquals("m-202", loader.findEpisodeByCiAndMediaId("2", "m-202").getId());

        Result loaded = new Result();
        loader.loadEpisode(plain, loaded);
        OnlineUri uri = (OnlineUri) loaded.await().uri;
        assertEquals("2", uri.getCi());
        assertTrue(uri.getPlayUrl().startsWith(server.getBaseUrl() + "media/m-202/2/"));
    }
}
