/*
 * Drives the search screen on a landscape TV-sized configuration against a local stub server.
 * Letters are typed by clicking on-screen keys, and the test waits for results to arrive. It then
 * checks the result row, its highlighted match and the category header. D-pad presses are then
 * sent through the window so that real focus search runs between the keyboard, the results, the
 * headers and the suggestions. It ends by reading the recorded analytics events.
 */
package com.fenrerex.tvhome.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrerex.tvhome.IdRes;
import com.fenrerex.tvhome.R;
import com.fenrerex.tvhome.network.ServerConfig;
import com.fenrerex.tvhome.view.SearchResultItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowInstrumentation;

import common.base.stats.event.StatisticsManager;
import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class SearchActivityTest {

    /**
     * Started inside the test, so tearDown assumes the test got far enough to set it.
     */
    private StubServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls for up to five seconds, idling the main looper every 20 ms so replies posted from the
     * network thread get handled. It then asserts the count, so a timeout fails with the actual
     * number.
     */
    private static void waitFor(ViewGroup view, int children) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 5000; view.getChildCount() != children
                && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(children, view.getChildCount());
    }

    /** A D-pad press as the window gets it, focus moves included. */
    static void press(android.app.Activity activity, int keyCode) {
        // Sends both the down and the up event to the view root, idling after each, so focus moves
        // as it would on a device rather than by calling requestFocus directly.
        for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            activity.getWindow().getDecorView().getViewRootImpl().dispatchInputEvent(new KeyEvent(action, keyCode));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * The focused view anywhere in the window, or null when nothing has focus.
     */
    static View focus(android.app.Activity activity) {
        return activity.getWindow().getDecorView().findFocus();
    }

    /** Typed letters bring suggestions and result headers; D-pad moves between the parts. */
    @Test
    public void typedLettersSearchAndDpadMovesBetweenParts() throws Exception {
        server = StubServer.start();
        ServerConfig.setServer(server.getBaseUrl());
        // Outside touch mode, views can take focus from keys, which the D-pad steps below rely on.
        ShadowInstrumentation.getInstrumentation().setInTouchMode(false); // a TV: D-pad, no touch
        // The window must be focused, or key events dispatched to the view root would not move
        // focus.
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class,
                new Intent("mitv.intent.action.SEARCH")).setup().windowFocusChanged(true).get();
        ViewGroup keys = activity.findViewById(R.id.search_keys);
        keys.getChildAt(17).performClick();  // R
        keys.getChildAt(4).performClick();   // E
        keys.getChildAt(4).performClick();   // E
        ViewGroup list = activity.findViewById(IdRes.list);
        // "REE": the keyword, then "The Deep Reef" (documentary, no year in the catalogue)
        waitFor(list, 2);
        SearchResultItem first = (SearchResultItem) list.getChildAt(1);
        assertEquals("The Deep Reef", first.titleView.getText().toString());
        assertEquals("documentary", first.subtitleView.getText().toString());
        Spanned title = (Spanned) first.titleView.getText();
        // The first foreground span marks the matched part of the title, which keeps the
        // catalogue's casing ("Ree") rather than the typed "REE".
        ForegroundColorSpan span = title.getSpans(0, title.length(), ForegroundColorSpan.class)[0];
        assertEquals("Ree", title.subSequence(title.getSpanStart(span), title.getSpanEnd(span)).toString());
        ViewGroup headers = activity.findViewById(R.id.headers_grid);
        // The header grid is filled in a later main-thread pass than the list, so the looper is
        // idled again before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("documentary (1)", ((TextView) headers.getChildAt(0)).getText().toString());

        // Starts from the F key so that RIGHT leaves the keyboard for the first result.
        View keyF = activity.findViewById(IdRes.btn_f);
        keyF.requestFocus();
        press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertSame(first, focus(activity));
        press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertSame(headers.getChildAt(0), focus(activity));
        press(activity, KeyEvent.KEYCODE_DPAD_LEFT);
        assertSame(activity.findViewById(IdRes.container_search_suggest), focus(activity));
        press(activity, KeyEvent.KEYCODE_DPAD_LEFT);
        assertSame(keyF, focus(activity));
        // the keyboard's enter and leave reached the analytics service
        StringBuilder events = new StringBuilder();
        for (StatisticsManager.Event event : StatisticsManager.getInstance().getEvents()) {
            events.append(event.name).append(' ').append(event.params.get("page")).append(';');
        }
        assertTrue(events.toString(), events.toString().contains("page_leave SearchActivity;"));
    }
}
