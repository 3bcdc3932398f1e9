/*
 * Opens the voucher page against a stub server, signed in and signed out, and reads the adapter of
 * coupon groups. Signed in, coupons are grouped by the hour they expire, and expired ones are
 * dropped. The use button must launch the configured intent, and detaching and re-attaching the
 * fragment must rebuild the groups without adding to the counts. Signed out, one group of zero
 * coupons is shown in a single column.
 */
package com.fenrerex.tvhome.business.user.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrerex.tvhome.IdRes;
import com.fenrerex.tvhome.business.user.UserSession;
import com.fenrerex.tvhome.network.ServerConfig;
import com.fenrerex.videoplayer.util.AccountManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CouponsFragmentTest {

    private StubServer server;

    /**
     * Resets the server URL and signs out both session holders, since they keep state between
     * tests.
     */
    @After
    public void tearDown() {
        server.stop();
        ServerConfig.setServer(null);
        AccountManager.getInstance().signOut();
        UserSession.getInstance().signOut();
    }

    @Test
    public void voucherPageShowsCouponsGroupedByHourAndUseLaunchesConfigIntent() throws Exception {
        server = StubServer.start();
        ServerConfig.setServer(server.getBaseUrl());
        // Both the user session and the video player's account manager are signed in.
        UserSession.getInstance().signIn("demo");
        AccountManager.getInstance().signIn("demo");
        // The manifest must route the voucher action to CouponsActivity.
        Intent intent = new Intent("com.fenrerex.intent.action.VOUCHER_PAGE");
        assertEquals(CouponsActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo.name);
        CouponsActivity activity = Robolectric.buildActivity(CouponsActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(IdRes.coupons_rv);
        // 20:10 and 20:50 share one hour; the 2020 coupon has expired.
        CouponsFragment.CouponGroupAdapter groups = awaitAdapter(list, null);
        assertEquals(2, groups.getItemCount());
        // 20:10 and 20:50 fall in the 20:00 hour, so one group counts both.
        assertEquals("2099-12-31 20:00 到期", groups.getItem(0).text);
        assertEquals(2, groups.getItem(0).num);
        assertEquals("2100-01-15 09:00 到期", groups.getItem(1).text);
        assertEquals(1, groups.getItem(1).num);
        // Two groups lay out in two columns.
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());

        // Clicks again each round, up to 500 times 10 ms apart with the looper idled, until an
        // activity start is recorded.
        Intent started = null;
        for (int i = 0; i < 500 && started == null; i++) {
            activity.findViewById(IdRes.use_btn).performClick();
            started = shadowOf(activity).getNextStartedActivity();
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("com.fenrerex.intent.action.VOUCHER_MOVIES", started.getAction());
        assertEquals("coupons", started.getStringExtra("source"));
        assertEquals("No films can take a coupon right now", started.getStringExtra("notify_content"));

        // A second load of the same fragment counts afresh.
        Fragment fragment = activity.getSupportFragmentManager().getFragments().get(0);
        activity.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        list = activity.findViewById(IdRes.coupons_rv);
        CouponsFragment.CouponGroupAdapter again = awaitAdapter(list, groups);
        // The same counts as before show that the second load did not add onto the first.
        assertEquals(2, again.getItem(0).num);
        assertEquals(1, again.getItem(1).num);
    }

    @Test
    public void signedOutShowsOneNoCouponsGroup() throws Exception {
        server = StubServer.start();
        ServerConfig.setServer(server.getBaseUrl());
        CouponsActivity activity = Robolectric.buildActivity(CouponsActivity.class).setup().get();
        RecyclerView list = activity.findViewById(IdRes.coupons_rv);
        CouponsFragment.CouponGroupAdapter groups = awaitAdapter(list, null);
        // Signed out, the page still shows one group, with zero coupons and a single column.
        assertEquals(1, groups.getItemCount());
        assertEquals(0, groups.getItem(0).num);
        assertEquals(1, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
    }

    /**
     * Polls up to 500 times, 10 ms apart, until the list has an adapter other than the given one.
     * It then asserts that, so a timeout fails here rather than returning the old adapter.
     */
    private static CouponsFragment.CouponGroupAdapter awaitAdapter(RecyclerView list, Object previous) throws InterruptedException {
        for (int i = 0; i < 500 && (list.getAdapter() == null || list.getAdapter() == previous); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotSame(previous, list.getAdapter());
        return (CouponsFragment.CouponGroupAdapter) list.getAdapter();
    }
}
