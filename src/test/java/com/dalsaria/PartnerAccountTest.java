/*
 * Checks under Robolectric how the account layer follows the launcher's login-result broadcast. A
 * logged-in broadcast yields the account row from the user-info content provider, which
 * AccountManager and the preference store then hold. A logged-out broadcast clears it, after which
 * a login fetch reports signed out and the payment helper opens the launcher's login page. A
 * second test removes the provider and expects login to still answer signed out. The Before/After
 * pair sets the static ChannelUtils.supportedCache flag and deletes the account row, so each test
 * starts from the same state.
 */
package com.dalsaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

@RunWith(RobolectricTestRunner.class)
public class PartnerAccountTest {

    private static final String LOGIN_RESULT = "com.dalsaria.leard.leradlauncher.user.login.result";

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void partnerFlavour() {
        // The flag is static and outlives the test instance, so reset puts it back to false.
        ChannelUtils.supportedCache = true;
    }

    @After
    public void reset() {
        ChannelUtils.supportedCache = false;
        // Deletes the provider row so an account inserted by one test is not seen by the next.
        app.getContentResolver().delete(UserInfoManager.USER_INFO_URI, null, null);
    }

    /**
     * Polls done every 10 ms for up to 10 s, idling the main looper each round so posted callbacks
     * and broadcast receivers get to run; fails if done is still false at the deadline.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The launcher's login-result broadcast; what the receiver passed on to the login listener. */
    private AtomicReference<Object> launcherSays(boolean isLogin) throws InterruptedException {
        AtomicReference<Object> outcome = new AtomicReference<>();
        // The listener is set before the broadcast so the receiver's callback lands here;
        // onLoggedOut stores a string so outcome becomes non-null for either answer.
        AbstractDalsaRiaReceiver.setLoginListener(new LoginListener() {
            @Override
            public void onLoggedIn(UserInfo userInfo) {
                outcome.set(userInfo);
            }

            @Override
            public void onLoggedOut() {
                outcome.set("logged out");
            }
        });
        app.sendBroadcast(new Intent(LOGIN_RESULT).putExtra("user_is_login", isLogin));
        await(() -> outcome.get() != null);
        return outcome;
    }

    @Test
    public void loginStateComesFromTheLauncherIsCachedClearedOnLogoutAndGatesPurchase() throws Exception {
        ContentValues account = new ContentValues();
        account.put("isLogin", 1);
        account.put("id", "open-1");
        app.getContentResolver().insert(UserInfoManager.USER_INFO_URI, account);
        assertEquals("open-1", ((UserInfo) launcherSays(true).get()).openId);
        assertTrue(AccountManager.getInstance().isLogin());
        assertEquals("open-1", AccountManager.getInstance().getUserInfo().openId);
        assertEquals("open-1", UserInfoManager.readFromPreference(app).openId);

        // With the provider row gone, isLogin still reports true, so the state is held rather than
        // re-read; only the logged-out broadcast below clears it.
        app.getContentResolver().delete(UserInfoManager.USER_INFO_URI, null, null);
        assertTrue(AccountManager.getInstance().isLogin());
        launcherSays(false);
        assertNull(AccountManager.getInstance().getUserInfo());

        AtomicReference<UserInfo> fetched = new AtomicReference<>();
        // After the launcher has reported logout, login with a null first argument still calls
        // back, with a UserInfo whose isDbLoggedIn is false.
        AccountManager.getInstance().login(null, fetched::set);
        await(() -> fetched.get() != null);
        assertFalse(fetched.get().isDbLoggedIn());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Returns true and starts an intent carrying the launcher login action, this app's package
        // as fromApp, and no target package.
        assertTrue(IntentHelper.goPaymentOrLoginPage(activity));
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.dalsaria.leard.user.login", page.getAction());
        assertEquals("com.fenrerex.tvhome", page.getStringExtra("fromApp"));
        assertNull(page.getPackage());
    }

    @Test
    public void withoutTheLauncherLoginStillAnswersSignedOut() throws Exception {
        // Registers null for the provider's authority so queries find no provider; login must
        // still call back, or await fails after 10 s.
        ShadowContentResolver.registerProviderInternal(UserInfoManager.CONTENT_URI.getAuthority(), null);
        AtomicReference<UserInfo> fetched = new AtomicReference<>();
        AccountManager.getInstance().login(null, fetched::set);
        await(() -> fetched.get() != null);
        assertFalse(fetched.get().isDbLoggedIn());
        assertFalse(AccountManager.getInstance().isLogin());
    }
}
