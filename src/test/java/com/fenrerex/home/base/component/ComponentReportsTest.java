/*
 * Checks that the app's component wrappers report outgoing calls to the ComponentDispatcher
 * listener. The listener appends one line per callback to events; the test then sends broadcasts,
 * starts and stops services and starts activities from the Application, a ContextService and both
 * Activity bases, and expects exactly one line per call, in the order issued. tearDown clears the
 * listener on the singleton dispatcher so later tests get no reports. A separate test confirms the
 * Robolectric application is HomeApplication and that AppContextHolder holds that same instance.
 */
package com.fenrerex.home.base.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.fenrerex.tvhome.app.HomeApplication;
import com.fenrerex.tvhome.util.AppContextHolder;
import com.fenrerex.video.binder.context.ContextService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ComponentReportsTest {

    /** A screen of the app's kind, for the Activity base. */
    public static class Screen extends AbstractBaseFragmentActivity {
    }

    /** A plain screen, for the other Activity base. */
    public static class PlainScreen extends AbstractBaseActivity {
    }

    /**
     * Shared by the listener and the final assertion; entry order is the order the calls were
     * reported.
     */
    private final List<String> events = new ArrayList<>();

    private final ComponentListener listener = new ComponentListener() {
        @Override
        public void onServiceEvent(Context context, Intent intent) {
            events.add("service " + intent.getAction());
        }

        @Override
        public void onBroadcastSent(Context context, Intent intent) {
            events.add("broadcast " + intent.getAction());
        }

        @Override
        public void onActivityLaunched(Context context, Intent intent) {
            events.add("activity " + intent.getAction());
        }
    };

    @After
    public void tearDown() {
        ComponentDispatcher.getInstance().setListener(null);
    }

    @Test
    public void appStartsWithItsApplicationAndSetsTheContextHolder() {
        Context app = RuntimeEnvironment.getApplication();
        assertEquals(HomeApplication.class, app.getClass());
        assertSame(app, AppContextHolder.getContext());
    }

    @Test
    public void applicationServiceAndActivityReportEachCallOnce() {
        ComponentDispatcher.getInstance().setListener(listener);
        Context app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("b1"));
        // Both startService and stopService report through onServiceEvent, which is why s2 also
        // shows up as a service event.
        app.startService(new Intent("s1").setPackage("com.fenrerex.tvhome"));
        ContextService service = Robolectric.buildService(ContextService.class).create().get();
        service.sendBroadcast(new Intent("b2"), null);
        service.stopService(new Intent("s2").setPackage("com.fenrerex.tvhome"));
        Screen screen = Robolectric.buildActivity(Screen.class).create().get();
        screen.startActivity(new Intent("a1"));
        // startActivityForResult reports through onActivityLaunched just like startActivity.
        screen.startActivityForResult(new Intent("a2"), 3);
        Robolectric.buildActivity(PlainScreen.class).create().get().startActivity(new Intent("a3"));

        // An exact list match: a call reported twice, missed, or reported out of order changes the
        // list.
        assertEquals(List.of("broadcast b1", "service s1", "broadcast b2", "service s2",
                "activity a1", "activity a2", "activity a3"), events);
    }
}
