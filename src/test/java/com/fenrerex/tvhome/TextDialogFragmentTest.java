/*
 * Checks two dialog helpers and the menu listener registry. A text dialog made by the builder
 * shows its title, body and button labels, colours its buttons from a BtnStyle and runs the two
 * listeners in click order. The same listener added twice is held twice and removed one at a time.
 * A dialog fragment's progress dialog is closed when the fragment is dismissed.
 */
package com.fenrerex.tvhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.fenrerex.tvhome.app.BaseDialogFragment;
import com.fenrerex.tvhome.app.MenuBaseFragment;
import com.fenrerex.tvhome.model.BtnStyle;
import com.fenrerex.tvhome.view.dialog.ProgressDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TextDialogFragmentTest {

    @Test
    public void dialogShowsTitleBodyStyledButtonsAndReportsClicks() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BtnStyle style = new BtnStyle();
        style.textColor = "#FFFFFF";
        style.focusTextColor = "#000000";
        style.bgColor = "#37474F";
        style.focusBgColor = "#FFCA28";
        // The test calls no show(): it reads getDialog() after build() and one idle.
        TextDialogFragment dialog = new TextDialogFragment.DialogBuilder(activity).setTitle("Delete the record?")
                .setBody("It leaves the play history.").setPositiveButton("Delete").setNegativeButton("Keep")
                .setBtnStyle(style).build();
        final List<String> clicks = new ArrayList<>();
        dialog.setPositiveListener(() -> clicks.add("positive"));
        dialog.setNegativeListener(() -> clicks.add("negative"));
        // Idling runs the fragment transaction so the dialog and its views exist before they are
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        View view = dialog.getDialog().getWindow().getDecorView();
        assertEquals("Delete the record?", ((TextView) view.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("It leaves the play history.", ((TextView) view.findViewById(R.id.tv_sub_title)).getText().toString());
        Button positive = view.findViewById(R.id.btn_positive);
        Button negative = view.findViewById(R.id.btn_negative);
        assertEquals(View.VISIBLE, positive.getVisibility());
        assertEquals("Delete", positive.getText().toString());
        assertEquals("Keep", negative.getText().toString());
        // The focused text colour comes from focusTextColor "#000000", black, and the default
        // colour from textColor "#FFFFFF", white.
        assertEquals(Color.BLACK, positive.getTextColors().getColorForState(new int[]{android.R.attr.state_focused}, 0));
        assertEquals(Color.WHITE, negative.getTextColors().getDefaultColor());
        positive.performClick();
        negative.performClick();
        // The list order shows that each click reached its own listener at once.
        assertEquals(Arrays.asList("positive", "negative"), clicks);

        // Menu listeners are process-wide: each remove drops one registration.
        MenuBaseFragment.MenuListener listener = new MenuBaseFragment.MenuListener() {
        };
        // After two adds the list holds the listener twice, so the count goes from 2 to 1 after
        // the first remove and to 0 after the second.
        MenuBaseFragment.addListener(listener);
        MenuBaseFragment.addListener(listener);
        MenuBaseFragment.removeListener(listener);
        assertEquals(1, Menus.count());
        MenuBaseFragment.removeListener(listener);
        assertEquals(0, Menus.count());
    }

    /**
     * Reads MenuBaseFragment's static listeners field from a subclass; it is never created as a
     * fragment.
     */
    static class Menus extends MenuBaseFragment {
        static int count() {
            return listeners.size();
        }
    }

    /** A progress dialog still showing when the dialog fragment goes away is dismissed with it. */
    @Test
    public void progressDialogClosesWithTheDialogFragment() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Busy dialog = new Busy();
        // Showing through the fragment manager and idling lets the fragment create its dialog
        // before busy() opens the progress dialog on top.
        dialog.show(activity.getSupportFragmentManager(), "busy");
        shadowOf(Looper.getMainLooper()).idle();
        dialog.busy();
        // getLatestDialog gives the dialog shown last, which is the progress dialog opened by
        // busy().
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(progress.isShowing());
    }

    /**
     * Public and static so the fragment manager can create it; busy() reaches the inherited
     * showProgressDialog.
     */
    public static class Busy extends BaseDialogFragment {
        void busy() {
            showProgressDialog();
        }
    }
}
