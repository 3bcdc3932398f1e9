/*
 * Checks that signing out clears the stored oauth tokens for keys 80 and 84 and clears the plugin
 * view's static login. Sign-in and sign-out are observed only after the main looper is idled, so
 * each is followed by an idle before its assertions.
 */
package com.fenrerex.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fenrerex.plugin.iqiyi.IqiyiSdkVideoView;
import com.fenrerex.videoplayer.util.AccountManager;
import com.miui.videoplayer.common.PlayerPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccountChangeReceiverTest {

    @Test
    public void signingOutLogsThePluginOutAndClearsTheStoredPartnerTokens() {
        PlayerPreference pref = PlayerPreference.getInstance();
        // An empty store means tokens from earlier tests cannot stand in for the nulls asserted
        // after sign-out.
        pref.clearAll();
        pref.saveOauth("80", null, "guest80");
        pref.saveOauth("84", null, "guest84");
        AccountManager.getInstance().signIn("u1");
        shadowOf(Looper.getMainLooper()).idle();
        // Sign-in alone must leave the guest token in place. This separates what sign-in does from
        // what sign-out does.
        assertEquals("guest80", pref.getOauth("80", null));
        // Sets a login on the plugin view so the later getLogin check has something to clear.
        new IqiyiSdkVideoView(RuntimeEnvironment.getApplication(), null).invoke(1001, "80-u1", "t1");

        AccountManager.getInstance().signOut();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(pref.getOauth("80", null));
        assertNull(pref.getOauth("84", null));
        assertNull(IqiyiSdkVideoView.getLogin());
    }
}
