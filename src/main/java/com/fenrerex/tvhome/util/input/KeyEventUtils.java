package com.fenrerex.tvhome.util.input;

import android.view.KeyEvent;

/**
 * Which key an event is. The isXKey checks look at the key only, whether pressed or released.
 */
public class KeyEventUtils {

    public static boolean isRightKey(KeyEvent event) {
        return event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT;
    }

    public static boolean isLeftKey(KeyEvent event) {
        return event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT;
    }

    public static boolean isDownKey(KeyEvent event) {
        return event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN;
    }
}
