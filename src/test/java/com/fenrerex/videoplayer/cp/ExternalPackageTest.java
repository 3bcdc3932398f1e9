/*
 * Exercises the plugin machinery. ExternalPackageManager loads a config into ExternalPackageStore,
 * checkAndDownloadPlugin fetches or copies a plugin and marks it ready with an md5 marker file,
 * and Downloader fetches single files. These classes keep state in static fields, so setUp clears
 * them by reflection, starts a fresh StubServer and empties PlayerPreference. Work runs on other
 * threads, so the tests wait with await. Events records both listener interfaces as strings, so a
 * whole callback sequence can be compared as one list.
 */
package com.fenrerex.videoplayer.cp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.fenrerex.tvhome.network.ServerConfig;
import com.miui.videoplayer.common.PlayerPreference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import com.sun.net.httpserver.HttpServer;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ExternalPackageTest {

    private StubServer server;
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        ServerConfig.setServer(server.getBaseUrl());
        PlayerPreference.getInstance().clearAll();
        reset();
    }

    @After
    public void tearDown() {
        server.stop();
        ServerConfig.setServer(null);
    }

    /** The plugin singletons outlive a test; each test starts them again for its own app. */
    public static void reset() throws Exception {
        for (Class<?> c : new Class<?>[]{ExternalPackageManager.class, ExternalPackageUpdater.class, ExternalPackageStore.class}) {
            // The store keeps its root path in mVideoSourceRootPath, while the manager and updater
            // keep their instance in sInstance. Nulling both lets the next use build them again.
            Field f = c.getDeclaredField(c == ExternalPackageStore.class ? "mVideoSourceRootPath" : "sInstance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    public static void await(Callable<Boolean> done) throws Exception {
        // Up to 500 rounds of 10 ms, about 5 seconds, idling the looper each round. The last call
        // asserts the condition.
        for (int i = 0; i < 500 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    static byte[] plugin(String name) throws Exception {
        // Reads the plugin bytes the server serves, from resources beside StubServer, to compare
        // with what lands on disk.
        try (InputStream in = StubServer.class.getResourceAsStream("data/plugins/" + name)) {
            return in.readAllBytes();
        }
    }

    /** What a plugin download reports, in order. */
    static class Events implements ExternalPackageUpdater.OnDownloadListener, Downloader.DownloadCallback {
        final List<String> list = new ArrayList<>();
        public void onDownloadStart() { list.add("start"); }
        public void onDownloadProgress(int done, int total) { list.add("progress " + done + "/" + total); }
        public void onDownloadComplete() { list.add("complete"); }
        public void onDownloadError(int error) { list.add("error " + error); }
        public void onDownloadCancel() { list.add("cancel"); }
        public void onReady(String source) { list.add("ready " + source); }
        public void onFailed() { list.add("failed"); }
        public void onContentLength(int len) { list.add("length " + len); }
        public void onDownloadProgress(int len) { list.add("progress " + len); }
        public void onDownloadSucceed() { list.add("succeed"); }
        public void onDownloadFail(int code) { list.add("fail " + code); }
        /**
         * A download has ended once the last event is ready, failed or an error. Start, progress
         * and complete do not end it.
         */
        boolean ended() { return !list.isEmpty() && list.get(list.size() - 1).matches("ready.*|failed|error.*"); }
    }

    @Test
    public void configFromUpgradeServerThenPluginMadeReadyOrFailed() throws Exception {
        ExternalPackageManager manager = ExternalPackageManager.getInstance();
        manager.refreshCpConfigIfNeeded();
        // Loading is done once the stored version matches the one in the served config.
        await(() -> "20180709".equals(PlayerPreference.getInstance().getCpStoredVersion()));
        assertEquals(Arrays.asList("80", "93"), manager.getEpStore().getPlayerPluginCpList());
        assertTrue(manager.isLocalCpConfigExist());

        Events iqiyi = new Events();
        assertTrue(manager.checkAndDownloadPlugin("80", iqiyi));
        await(iqiyi::ended);
        String dir = manager.getPlayerPluginDownloadPath("80");
        // This server download reports start, complete and ready with the plugin directory, and no
        // progress events.
        assertEquals(Arrays.asList("start", "complete", "ready " + dir), iqiyi.list);
        assertArrayEquals(plugin("iqiyi_player.apk"), Files.readAllBytes(new File(dir, "iqiyi_player.apk").toPath()));
        String md5 = manager.getEpStore().getPlayerPluginInfo("80").getMd5();
        assertTrue(ExternalPackageManager.checkMd5File(dir, md5));

        // The funshion package on the server lacks its APK.
        Events funshion = new Events();
        manager.checkAndDownloadPlugin("93", funshion);
        await(funshion::ended);
        // The download completes, but the missing APK makes the plugin fail instead of becoming
        // ready.
        assertEquals(Arrays.asList("start", "complete", "failed"), funshion.list);

        // A new start reads the config from the local file.
        reset();
        // After reset nothing is fetched, so a matching md5 shows the config was read back from
        // the local file.
        assertEquals(md5, ExternalPackageManager.getInstance().getEpStore().getPlayerPluginInfo("80").getMd5());
    }

    @Test
    public void pluginFromTestFolderCopiedIntoPlaceWithProgress() throws Exception {
        // The test_cp_plugin flag makes the manager take its config and plugins from the test
        // folder.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("test_cp_plugin", true).commit();
        ExternalPackageManager manager = ExternalPackageManager.getInstance();
        File test = new File(manager.getTestPath());
        test.mkdirs();
        Files.write(new File(test, "default_external_package_info_tv.json").toPath(), ("{\"data\":[{\"type\":\"player_plugin\",\"cp\":\"80\","
                + "\"plugin\":{\"type\":\"apk\",\"url\":\"http://plugins.example/p.apk\",\"md5\":\"abc\",\"apk_name\":\"p.apk\"}}]}").getBytes());
        // 600 * 1024 = 614400 bytes, the total in the progress event. The single event at 409600
        // comes before complete.
        byte[] apk = new byte[600 * 1024];
        Arrays.fill(apk, (byte) 7);
        Files.write(new File(test, "p.apk").toPath(), apk);
        List<Integer> loaded = new ArrayList<>();
        assertTrue(manager.loadFromTestDirectory(loaded::add));
        // The config source is reported once, as CP_INFO_SOURCE_LOCAL.
        assertEquals(Arrays.asList(ExternalPackageManager.CP_INFO_SOURCE_LOCAL), loaded);

        Events events = new Events();
        assertTrue(manager.checkAndDownloadPlugin("80", events));
        await(events::ended);
        String dir = manager.getPlayerPluginDownloadPath("80");
        assertEquals(Arrays.asList("start", "progress 409600/614400", "complete", "ready " + dir), events.list);
        assertArrayEquals(apk, Files.readAllBytes(new File(dir, "p.apk").toPath()));
        // The marker is named after the config's md5, here abc.md5, and nothing is left at the
        // client download path.
        assertTrue(new File(dir, "abc.md5").exists());
        assertFalse(new File(manager.getApkClientDownloadPath("file:///p.apk")).exists());
    }

    @Test
    public void configIsFetchedOnlyWhenStale() throws Exception {
        PlayerPreference pref = PlayerPreference.getInstance();
        pref.saveCpStoredVersion("20180709");
        pref.saveCpLastUpdateTime(System.currentTimeMillis());
        ExternalPackageManager manager = ExternalPackageManager.getInstance();
        manager.refreshCpConfigIfNeeded();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // A stored version with an update time of now counts as fresh, so 300 ms later the store
        // is still uninitialised.
        assertFalse(manager.getEpStore().isInitialized());

        // Four hours old counts as stale, so this refresh fetches the config.
        pref.saveCpLastUpdateTime(System.currentTimeMillis() - TimeUnit.HOURS.toMillis(4));
        manager.refreshCpConfigIfNeeded();
        await(() -> manager.getEpStore().isInitialized());
    }

    @Test
    public void markerMeansReadyAndAStaleOneIsRemovedAfterALoad() throws Exception {
        ExternalPackageManager manager = ExternalPackageManager.getInstance();
        String dir = manager.getPlayerPluginDownloadPath("80");
        // Writes a marker whose md5 the served config does not carry. Loading the config removes
        // it.
        ExternalPackageManager.createMd5File(dir, "0ld");
        manager.refreshCpConfigIfNeeded();
        await(() -> !ExternalPackageManager.checkMd5File(dir, "0ld"));

        ExternalPackageManager.createMd5File(dir, manager.getEpStore().getPlayerPluginInfo("80").getMd5());
        Events events = new Events();
        // With a matching marker, no download starts and false is returned, but ready is still
        // reported through the looper, hence the 50 ms idle.
        assertFalse(manager.checkAndDownloadPlugin("80", events));
        shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
        assertEquals(Arrays.asList("ready " + dir), events.list);
    }

    @Test
    public void secondTryGoesToTheMappedHost() throws Exception {
        // Points the URL at a different loopback host, where the first download fails with code 5.
        String url = server.getBaseUrl().replace("127.0.0.1", "127.0.0.2") + "apk/plugin/iqiyi_player.apk";
        File out = new File(app.getCacheDir(), "p.apk");
        Events unmapped = new Events();
        assertEquals(5, new Downloader(url, out.getPath(), unmapped).download());

        // A mapped_host_ preference for that host sends the request to the host it names, here the
        // server's own.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("mapped_host_127.0.0.2", "127.0.0.1").commit();
        Events mapped = new Events();
        assertEquals(1, new Downloader(url, out.getPath(), mapped).download());
        shadowOf(Looper.getMainLooper()).idle();
        // Failure is reported once as fail 5. Success reports the 203-byte content length, then
        // succeed.
        assertEquals(Arrays.asList("fail 5"), unmapped.list);
        assertEquals(Arrays.asList("length 203", "succeed"), mapped.list);
        assertArrayEquals(plugin("iqiyi_player.apk"), Files.readAllBytes(out.toPath()));
    }

    @Test
    public void downloadWithoutALengthReadsToTheEnd() throws Exception {
        byte[] data = new byte[10000];
        Arrays.fill(data, (byte) 7);
        HttpServer chunked = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        chunked.createContext("/p.apk", exchange -> {
            // A length of 0 makes HttpServer send a chunked body with no Content-Length, so
            // Downloader must read until the stream closes.
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(data);
            exchange.close();
        });
        chunked.start();
        try {
            File out = new File(app.getCacheDir(), "chunked.apk");
            String url = "http://127.0.0.1:" + chunked.getAddress().getPort() + "/p.apk";
            assertEquals(1, new Downloader(url, out.getPath(), new Events()).download());
            assertArrayEquals(data, Files.readAllBytes(out.toPath()));
        } finally {
            chunked.stop(0);
        }
    }
}
