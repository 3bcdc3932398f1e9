/*
 * Drives StatusBarIcons.updateStatusBarIcons and plays the system UI's part: it starts that
 * service with each intent the app started, then reads which icon keys the service recorded.
 * System properties set the device type and the smart-home feature. The version of an installed
 * smart-home package decides whether its icon is sent.
 */
package com.fenrerex.tvhome.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.fenrerex.tvhome.DrawableRes;
import com.xiaomi.mitv.systemui.MiTVSystemUIService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StatusBarIconsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The recorded icons are static, so each test starts from an empty map.
        MiTVSystemUIService.icons.clear();
    }

    @After
    public void tearDown() {
        System.clearProperty("mitv.device.type");
        System.clearProperty("mitv.feature.mihome");
    }

    private void installSmartHome(int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.xiaomi.smarthome.tv";
        info.versionCode = versionCode;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** The system UI, another program, gets what was started for it. */
    private String sendAndDeliver() {
        // Clearing the started services first keeps intents from an earlier call out of this
        // round.
        shadowOf(app).clearStartedServices();
        StatusBarIcons.updateStatusBarIcons(app);
        for (Intent sent; (sent = shadowOf(app).getNextStartedService()) != null; ) {
            assertEquals("com.xiaomi.mitv.systemui", sent.getComponent().getPackageName());
            // Each intent goes through the service's create and startCommand, which record its
            // icon keys.
            Robolectric.buildService(MiTVSystemUIService.class, sent).create().startCommand(0, 1);
        }
        return MiTVSystemUIService.icons.keySet().toString();
    }

    /** On a TV with the smart-home app (version 221) all three icons reach the system UI. */
    @Test
    public void iconsReachSystemUi() {
        System.setProperty("mitv.feature.mihome", "true");
        installSmartHome(221);
        assertEquals("[channel_container, mihome, search]", sendAndDeliver());
        // The search entry's value is the app package, a slash and the drawable id.
        assertEquals(app.getPackageName() + "/" + DrawableRes.statusbar_search_right, MiTVSystemUIService.icons.get("search"));
    }

    /** No channel icon on a box; no smart-home icon below version 221 or when the feature is off. */
    @Test
    public void boxAndOldSmartHomeSendOnlySearch() {
        System.setProperty("mitv.device.type", "box");
        System.setProperty("mitv.feature.mihome", "true");
        installSmartHome(220);
        assertEquals("[search]", sendAndDeliver());
        System.clearProperty("mitv.feature.mihome");
        // Installing again replaces version 220 with 300, yet with the feature property cleared
        // the smart-home icon still isn't sent.
        installSmartHome(300);
        assertEquals("[search]", sendAndDeliver());
    }
}
