/*
 * Builds a Menu in an activity with a two-group root and a TextView adapter, then drives it with
 * key events. title reads the title of the page the switcher shows. press dispatches a key-down
 * and drains the main looper, so deferred page changes and focus moves finish first. The test
 * checks paging forward on RIGHT, back on BACK, and closing on BACK at the root.
 */
package com.fenrerex.tvhome.widget.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.fenrerex.tvhome.DrawableRes;
import com.fenrerex.tvhome.IdRes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowViewGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land", shadows = MenuTest.RealViewAnimator.class)
public class MenuTest {

    /** Robolectric's own ViewAnimator shadow keeps the shown child apart from ViewSwitcher.getNextView; this runs the real one. */
    @Implements(ViewAnimator.class)
    public static class RealViewAnimator extends ShadowViewGroup {
    }

    private Menu menu;

    private String title() {
        return ((TextView) ((MenuList) menu.switcher.getCurrentView()).findViewById(IdRes.menu_title)).getText().toString();
    }

    private void press(int keyCode) {
        menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The menu opens at the root, RIGHT pushes a group's page, BACK pops it, BACK at the root closes. */
    @Test
    public void pushesSubPageAndPopsBack() {
        // Leaving touch mode lets views take key focus, which findFocus checks.
        ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        menu = new Menu(activity, null);
        activity.setContentView(menu);
        final List<MenuItem> clicked = new ArrayList<>();
        final List<Menu> changes = new ArrayList<>();
        menu.setOnItemClickListener(clicked::add);
        // The show/hide listener records each change so the close can be counted at the end.
        menu.setOnShowHideListener(changes::add);
        menu.setAdapter(new MenuAdapter() {
            @Override
            public View createView(MenuItem item, View reuseView) {
                TextView view = new TextView(activity);
                view.setText("value " + item.getItemId());
                return view;
            }
        });
        MenuGroup picture = new MenuGroup(11, "Picture", DrawableRes.icon_tv_source,
                Arrays.asList(new MenuItem(21), new MenuItem(22)), true);
        MenuGroup sound = new MenuGroup(12, "Sound", DrawableRes.icon_av_source, new ArrayList<MenuItem>(), true);
        menu.setTitleText("Settings");
        // The root's own name is not shown; the title from setTitleText is, and focus lands on the
        // first group, id 11.
        menu.setRootMenu(new MenuGroup(1, "root", 0, Arrays.<MenuItem>asList(picture, sound), true));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Settings", title());
        assertEquals(11, menu.findFocus().getId());

        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        // RIGHT on a focused group reports it to the click listener and pushes its page.
        assertSame(picture, clicked.get(0));
        assertEquals("Picture", title());
        MenuList page = (MenuList) menu.switcher.getCurrentView();
        // Each row is a MenuItemWrapperV holding the adapter's view, here "value 21" for the first
        // item.
        assertEquals("value 21", ((TextView) ((MenuItemWrapperV) page.container.getChildAt(0)).getChildAt(0)).getText().toString());

        press(KeyEvent.KEYCODE_BACK);
        assertEquals("Settings", title());
        // BACK returns to the root with focus back on the group that was opened.
        assertEquals(11, menu.findFocus().getId());
        press(KeyEvent.KEYCODE_BACK);
        assertEquals(1, changes.size());
        // BACK at the root gives a single show/hide change, with null as its argument.
        assertNull(changes.get(0));
    }
}
