/*
 * Opens TestActivity's preference screen and changes its list preferences through the default
 * SharedPreferences. Each choice is checked against the static state of ServerConfig,
 * BossEnvironment, DensityUtils and PlayerPreference. choose commits and then idles the main
 * looper, since the effects are only seen after that idle. LicenseConfig.cntv decides which server
 * list the screen offers, and it is reset after each test because it is static.
 */
package com.fenrerex.videoplayer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

import com.fenrerex.tvhome.R;
import com.fenrerex.tvhome.license.LicenseConfig;
import com.fenrerex.tvhome.network.ServerConfig;
import com.fenrerex.videoplayer.util.DensityUtils;
import com.miui.videoplayer.common.PlayerPreference;

import lib.common.boss.BossEnvironment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The same default store the preference screen reads and writes.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    private PreferenceFragment open() {
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return (PreferenceFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
    }

    private void choose(String key, String value) {
        // commit rather than apply, so the write is finished before the looper is idled.
        prefs.edit().putString(key, value).commit();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void resetLicence() {
        LicenseConfig.cntv = false;
    }

    @Test
    public void choicesSwitchServerKidsVipBillingAndSyncToPlayer() {
        // A recent update time is set so that its reset to 0 after a server change can be seen.
        PlayerPreference.getInstance().saveCpLastUpdateTime(System.currentTimeMillis());
        PreferenceFragment screen = open();
        assertArrayEquals(app.getResources().getStringArray(R.array.server_domain_list_gitv),
                ((ListPreference) screen.findPreference("server_list_selector")).getEntryValues());

        choose("server_list_selector", "127.0.0.1:8123");
        assertEquals("127.0.0.1:8123", ServerConfig.getServer());
        // With the default licence, the test server turns kids VIP on and the formal server turns
        // it off.
        assertTrue(DensityUtils.isKidsVipEnabled());
        assertEquals(0L, PlayerPreference.getInstance().getCpLastUpdateTime());
        choose("server_list_selector", "video.gitv.example");
        assertEquals("video.gitv.example", ServerConfig.getServer());
        assertFalse(DensityUtils.isKidsVipEnabled());

        // Each boss host choice maps to one BossEnvironment constant.
        choose("boss_server_list_selector", "pre-bss.tv.example");
        assertEquals(BossEnvironment.PRE_RELEASE_SERVER, BossEnvironment.server);
        choose("boss_server_list_selector", "preview.bss.example");
        assertEquals(BossEnvironment.PREVIEW_SERVER, BossEnvironment.server);
        choose("boss_server_list_selector", "bss.tv.example");
        assertEquals(BossEnvironment.FORMAL_SERVER, BossEnvironment.server);

        choose("display_style_selector", "2");
        // The player's own preferences get copies of the chosen values, including the last boss
        // server choice.
        assertEquals("2", PlayerPreference.getInstance().get("display_style_selector"));
        assertEquals("bss.tv.example", PlayerPreference.getInstance().get("boss_server_list_selector"));
    }

    @Test
    public void cntvLicenceOffersItsListAndItsFormalServer() {
        LicenseConfig.cntv = true;
        PreferenceFragment screen = open();
        assertArrayEquals(app.getResources().getStringArray(R.array.server_domain_list_cntv),
                ((ListPreference) screen.findPreference("server_list_selector")).getEntryValues());
        choose("server_list_selector", "video.gitv.example");
        // Under this licence the other licence's formal host counts as non-formal and turns kids
        // VIP on. Only this licence's own formal host turns it off.
        assertTrue(DensityUtils.isKidsVipEnabled());
        choose("server_list_selector", "video.cntv.example");
        assertFalse(DensityUtils.isKidsVipEnabled());
        assertEquals("video.cntv.example", ServerConfig.getServer());
    }
}
