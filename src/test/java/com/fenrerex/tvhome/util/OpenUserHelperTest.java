/*
 * Runs OpenUserHelper.openUserAccount against a StubServer whose base URL replaces the
 * BossEnvironment server, with a sign key and account type set on BossConfig. With no account the
 * lookup yields null. Once an account of that type holds a token, the result carries a cp id, the
 * account name as user id and a non-empty open id.
 */
package com.fenrerex.tvhome.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.os.Looper;

import com.fenrerex.payment.task.QueryCpAccountTask;
import com.fenrerex.tvhome.callback.DataCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import lib.common.boss.BossConfig;
import lib.common.boss.BossEnvironment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class OpenUserHelperTest {

    /**
     * The type the lookup callback is declared with; the test only reads its three fields.
     */
    public static class CpAccount {
        String cpId;
        String userId;
        String openId;
    }

    private StubServer stub;

    /**
     * BossEnvironment.apply and the nulled BossConfig fields undo the static settings the test
     * made, so later tests don't see them.
     */
    @After
    public void reset() {
        stub.stop();
        BossEnvironment.apply();
        BossConfig.signKey = null;
        BossConfig.accountType = null;
    }

    private List<CpAccount> lookUp(Activity activity) throws InterruptedException {
        List<CpAccount> results = new ArrayList<>();
        OpenUserHelper.openUserAccount(new WeakReference<>(activity), 60001, QueryCpAccountTask.ExternalPortType.DEFAULT,
                new DataCallback<CpAccount>() {
                    @Override
                    public void call(CpAccount data) {
                        results.add(data);
                    }
                });
        // Each pass drains the main looper and sleeps 10 ms; the wait ends at the first result or
        // after 10 000 ms.
        long end = System.currentTimeMillis() + 10000;
        while (results.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A null result still counts, since adding null makes the list non-empty; exactly one
        // callback per lookup is required.
        assertEquals(1, results.size());
        return results;
    }

    @Test
    public void looksUpTheSignedInUsersAccountAtTheContentProvider() throws Exception {
        stub = StubServer.start();
        BossEnvironment.server = stub.getBaseUrl();
        BossConfig.signKey = "key-of-the-settings";
        BossConfig.accountType = "test.account";
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertNull(lookUp(activity).get(0));

        Account account = new Account("u1", "test.account");
        AccountManager accounts = AccountManager.get(activity);
        shadowOf(accounts).addAccount(account);
        accounts.setAuthToken(account, "107", "token-107");
        CpAccount cp = lookUp(activity).get(0);
        assertEquals("577", cp.cpId);
        assertEquals("u1", cp.userId);
        assertTrue(cp.openId.length() > 0);
    }
}
