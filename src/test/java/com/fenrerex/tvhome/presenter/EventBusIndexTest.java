/*
 * Checks that posts on the default EventBus reach two real receivers, and that two singletons
 * start in a known state. The first test attaches a HeadersFragment and registers an ad tile
 * holder. It then posts hide and video-start events, followed by show and video-finish events, and
 * reads the visibility each receiver set. The second test reads a fresh recycled view pool, and
 * the VIP flags map before and after the benefit grant changes.
 */
package com.fenrerex.tvhome.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrerex.tvhome.adbase.event.AdEventType;
import com.fenrerex.tvhome.ads.inlinead.InlineAdStateEvent;
import com.fenrerex.tvhome.app.HeadersFragment;
import com.fenrerex.tvhome.business.userbenifit.UserBenefitManager;
import com.fenrerex.tvhome.event.Event;
import com.fenrerex.tvhome.event.EventType;
import com.fenrerex.tvhome.presenter.pool.RecycledPoolFactory;
import com.fenrerex.tvhome.presenter.pool.VipFlagsProvider;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EventBusIndexTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Events posted on the default bus reach the subscribers the index names. */
    @Test
    public void eventsOnTheBusReachTheSubscribersTheIndexNames() {
        // The activity is built through setup so the fragment added next can attach to
        // android.R.id.content and make its view.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HeadersFragment headers = new HeadersFragment();
        // The fragment is never registered here; commitNow attaches it at once, so anything it
        // does while attaching is done before the first post.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, headers).commitNow();
        InlineAdPresenter.VH adTile = new InlineAdPresenter.VH(new View(app));
        EventBus.getDefault().register(adTile);

        EventBus.getDefault().post(new Event(EventType.HIDE_USER_HEADER, 0));
        EventBus.getDefault().post(new InlineAdStateEvent(AdEventType.VIDEO_START));
        // Idling the main looper runs deliveries queued for the main thread before the visibility
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, headers.getView().getVisibility());
        assertEquals(View.INVISIBLE, adTile.view.getVisibility());

        EventBus.getDefault().post(new Event(EventType.SHOW_USER_HEADER, 0));
        EventBus.getDefault().post(new InlineAdStateEvent(AdEventType.VIDEO_FINISH));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, headers.getView().getVisibility());
        assertEquals(View.VISIBLE, adTile.view.getVisibility());
        // The default bus is process-wide, so the tile is unregistered to keep it out of later
        // tests.
        EventBus.getDefault().unregister(adTile);
    }

    /** The view pool is prefilled; the VIP flags follow the benefit service. */
    @Test
    public void poolsArePrefilledAndVipFlagsFollowTheBenefitService() {
        RecyclerView.RecycledViewPool pool = new RecycledPoolFactory().createPool(app, new DisplayItemSelector());
        // A fresh pool must already hold forty views of view type 0.
        assertEquals(40, pool.getRecycledViewCount(0));
        assertEquals(Boolean.FALSE, new VipFlagsProvider().getVipFlags().get("isMitvVIP"));
        UserBenefitManager.getInstance().setGranted("isMitvVip", true);
        assertTrue((Boolean) new VipFlagsProvider().getVipFlags().get("isMitvVIP"));
        // UserBenefitManager is a singleton, so the grant is set back to false for later tests.
        UserBenefitManager.getInstance().setGranted("isMitvVip", false);
    }
}
