/*
 * Builds a SubtitleStyleBar over preferences saved beforehand and moves through its values with
 * keys. The bar writes each change straight to the shared PlayerPreference, and reports its
 * closing to a listener set with setOnSubtitleSettingListener.
 */
package com.fenrerex.videoplayer.localplay.widget;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;
import android.view.View;

import com.fenrerex.tvhome.R;
import com.fenrerex.videoplayer.localplay.SubtitleSizes;
import com.miui.videoplayer.common.PlayerPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;

/**
 * The style limits: the saved padding within the saved size's range, a value at its end stays
 * there, and closing the bar is heard once.
 */
@RunWith(RobolectricTestRunner.class)
public class SubtitleStyleBarTest {

    /**
     * Sends only the down event; the bar acts on that alone here.
     */
    private static boolean press(SubtitleStyleBar bar, int code) {
        return bar.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
    }

    @Test
    public void valuesStayWithinTheirLimits() {
        PlayerPreference pref = PlayerPreference.getInstance();
        // A LARGE size with a padding of 150 is saved before the bar reads the preferences.
        pref.saveSubtitleSize(SubtitleSizes.getSizeValue(SubtitleSizes.SubtitleSize.LARGE));
        pref.saveSubtitlePadding(150);
        SubtitleStyleBar bar = new SubtitleStyleBar(RuntimeEnvironment.getApplication(), null);
        final int[] hidden = new int[1];
        // A dynamic proxy implements the listener. Only onBarHidden is counted; every other method
        // does nothing and returns null.
        bar.setOnSubtitleSettingListener((SubtitleStyleBar.SubtitleSettingListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[]{SubtitleStyleBar.SubtitleSettingListener.class},
                (proxy, method, args) -> method.getName().equals("onBarHidden") ? hidden[0]++ : null));

        // One UP already reaches the last colour value, so the up arrow turns INVISIBLE.
        press(bar, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(0xDFE092, pref.getSubtitleColor(0));
        assertEquals(View.INVISIBLE, bar.findViewById(R.id.up).getVisibility());
        // The second UP leaves the colour unchanged; the test expects this edge colour afterwards.
        press(bar, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(0x4D000000, pref.getSubtitleEdgeColor(0));
        // Three DOWNs; the test then expects 0 back for the -1 argument.
        press(bar, KeyEvent.KEYCODE_DPAD_DOWN);
        press(bar, KeyEvent.KEYCODE_DPAD_DOWN);
        press(bar, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(0, pref.getSubtitleColor(-1));

        // MENU closes the bar. The saved padding of 150 comes back as 100, the end of the LARGE
        // size's range, and the listener has heard exactly one close.
        press(bar, KeyEvent.KEYCODE_MENU);
        assertEquals(100, pref.getSubtitlePadding(0));
        assertEquals(1, hidden[0]);
    }
}
