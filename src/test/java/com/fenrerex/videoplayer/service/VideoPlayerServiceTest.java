/*
 * Checks that VideoPlayerService holds back its plugin-config refresh while the device user is
 * locked, fetches it from a stub server once the user is unlocked, and then passes a partner login
 * to the iQiyi plugin after an account signs in. The test first points ServerConfig at the stub
 * and clears the shared preference and package state, so earlier runs leave nothing stored. It
 * drives the main looper by hand between steps, and its finally block puts the shared singletons
 * back.
 */
package com.fenrerex.videoplayer.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.UserManager;

import com.fenrerex.plugin.iqiyi.IqiyiSdkVideoView;
import com.fenrerex.tvhome.network.ServerConfig;
import com.fenrerex.videoplayer.cp.ExternalPackageManager;
import com.fenrerex.videoplayer.cp.ExternalPackageTest;
import com.fenrerex.videoplayer.util.AccountManager;
import com.miui.videoplayer.common.PlayerPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerServiceTest {

    @Test
    public void waitsUntilReadyRefreshesThePluginConfigThenHandsPartnerLoginsToThePlugin() throws Exception {
        StubServer server = StubServer.start();
        ServerConfig.setServer(server.getBaseUrl());
        PlayerPreference.getInstance().clearAll();
        ExternalPackageTest.reset();
        PlayerPreference.getInstance().setDeviceCapability("4k");
        UserManager users = RuntimeEnvironment.getApplication().getSystemService(UserManager.class);
        // Starting locked lets the first assertion show that nothing is stored before unlock.
        shadowOf(users).setUserUnlocked(false);
        try {
            Robolectric.buildService(VideoPlayerService.class).create().startCommand(0, 1);
            shadowOf(Looper.getMainLooper()).idle();
            // The real-time sleep gives work off the main thread time to run before the second
            // idle, so the empty version is not only a matter of timing.
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("", PlayerPreference.getInstance().getCpStoredVersion());

            shadowOf(users).setUserUnlocked(true);
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
            // The refresh completes asynchronously, so the test waits on a condition instead of
            // asserting at once.
            ExternalPackageTest.await(() -> "20180709".equals(PlayerPreference.getInstance().getCpStoredVersion()));
            assertEquals(Arrays.asList("80", "93"), ExternalPackageManager.getInstance().getEpStore().getPlayerPluginCpList());

            AccountManager.getInstance().signIn("u7");
            shadowOf(Looper.getMainLooper()).idle();
            // The expected login joins the first listed cp, 80, with the signed-in account, u7.
            assertEquals("80-u7", IqiyiSdkVideoView.getLogin()[0]);
        } finally {
            AccountManager.getInstance().signOut();
            server.stop();
            ServerConfig.setServer(null);
        }
    }
}
