/*
 * Checks that the shared PlayerPreference instance reads back defaults after clearAll, reads back
 * each saved setting, and keeps OAuth tokens apart per channel and user. With nothing saved, the
 * screen ratio default follows AppConfig.fullScreenByDefault as it stands when the ratio is read.
 */
package com.miui.videoplayer.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fenrerex.tvhome.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayerPreferenceTest {

    @Test
    public void settingsReadBackAsStoredAndOauthPerChannel() {
        PlayerPreference pref = PlayerPreference.getInstance();
        // The instance is shared across tests, so clearAll is needed for the defaults below to
        // show.
        pref.clearAll();
        assertEquals(PlayerPreference.RESOLUTION_SPEED, pref.getResolution());
        assertEquals("zh", pref.getPreferLanguage());
        assertTrue(pref.getSkipTitles());
        assertEquals(PlayerPreference.RATIO_AUTO, pref.getScreenRatio());
        // With no ratio saved, the flag decides the value read back: RATIO_AUTO when false and
        // RATIO_SCREEN when true. The flag is static, so it is set back to false for the rest of
        // the run.
        AppConfig.fullScreenByDefault = true;
        assertEquals(PlayerPreference.RATIO_SCREEN, pref.getScreenRatio());
        AppConfig.fullScreenByDefault = false;

        pref.saveResolution(PlayerPreference.RESOLUTION_QUALITY);
        pref.saveKidsResolution(PlayerPreference.RESOLUTION_AUTO);
        pref.setPreferLanguage("en");
        pref.setSkipTitles(false);
        pref.saveScreenRatio(PlayerPreference.RATIO_SCREEN);
        pref.saveSubtitleSize(1.5f);
        pref.saveSubtitleTypefacePath("/fonts/A.TTF");
        pref.setAutoSubtitleEnable(true);
        pref.saveCpStoredVersion("20180709");
        assertEquals(PlayerPreference.RESOLUTION_QUALITY, pref.getResolution());
        assertEquals(PlayerPreference.RESOLUTION_AUTO, pref.getKidsResolution());
        assertEquals("en", pref.getPreferLanguage());
        assertFalse(pref.getSkipTitles());
        assertEquals(PlayerPreference.RATIO_SCREEN, pref.getScreenRatio());
        assertEquals(1.5f, pref.getSubtitleSize(0f), 0f);
        // Saved as "/fonts/A.TTF" and read back as "/fonts/A.ttf", so the extension comes back in
        // lower case.
        assertEquals("/fonts/A.ttf", pref.getSubtitleTypefacePath(null));
        assertTrue(pref.isAutoSubtitleEnable());
        assertEquals("20180709", pref.getCpStoredVersion());

        // Tokens are keyed by channel and user, so "80" and "84" for user "u1" do not overwrite
        // each other, and an empty user stores a guest token.
        pref.saveOauth("80", "u1", "token80");
        pref.saveOauth("84", "u1", "token84");
        pref.saveOauth("80", "", "guest80");
        assertEquals("token80", pref.getOauth("80", "u1"));
        assertEquals("token84", pref.getOauth("84", "u1"));
        // A null user reads the token saved under the empty user.
        assertEquals("guest80", pref.getOauth("80", null));
        // Saving null removes only the ("80", "u1") token; the "84" token for the same user
        // remains.
        pref.saveOauth("80", "u1", null);
        assertNull(pref.getOauth("80", "u1"));
        assertEquals("token84", pref.getOauth("84", "u1"));
    }
}
