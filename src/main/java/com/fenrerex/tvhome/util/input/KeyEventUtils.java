/*
 * Tests a KeyEvent for one key code, with or without a condition on the action. The isXKey methods
 * ignore the action, so a single key press matches both on its down event and on its up event. The
 * pressed and released helpers also require ACTION_DOWN or ACTION_UP. Held keys send repeated down
 * events, so isXPressed matches each repeat.
 */
package com.fenrerex.tvhome.util.input;

import android.view.KeyEvent;

/**
 * Which key an event is. The isXKey checks look at the key only, whether pressed or released;
 * isXPressed is the key going down (repeats too), isXReleased the key coming up.
 */
public class KeyEventUtils {

    /**
     * Matches both the down event and the up event of one press.
     */
    public static boolean isRightKey(KeyEvent event) {
        return event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT;
    }

    public static boolean isLeftKey(KeyEvent event) {
        return event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT;
    }

    public static boolean isDownKey(KeyEvent event) {
        return event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN;
    }

    /**
     * Common check behind every isXPressed method.
     */
    private static boolean pressed(KeyEvent event, int keyCode) {
        return event.getKeyCode() == keyCode && event.getAction() == KeyEvent.ACTION_DOWN;
    }

    /**
     * Common check behind every isXReleased method.
     */
    private static boolean released(KeyEvent event, int keyCode) {
        return event.getKeyCode() == keyCode && event.getAction() == KeyEvent.ACTION_UP;
    }

    public static boolean isMenuPressed(KeyEvent event) {
        return pressed(event, KeyEvent.KEYCODE_MENU);
    }

    public static boolean isBackPressed(KeyEvent event) {
        return pressed(event, KeyEvent.KEYCODE_BACK);
    }

    public static boolean isUpPressed(KeyEvent event) {
        return pressed(event, KeyEvent.KEYCODE_DPAD_UP);
    }

    public static boolean isDownPressed(KeyEvent event) {
        return pressed(event, KeyEvent.KEYCODE_DPAD_DOWN);
    }

    public static boolean isLeftPressed(KeyEvent event) {
        return pressed(event, KeyEvent.KEYCODE_DPAD_LEFT);
    }

    public static boolean isRightPressed(KeyEvent event) {
        return pressed(event, KeyEvent.KEYCODE_DPAD_RIGHT);
    }

    public static boolean isUpReleased(KeyEvent event) {
        return released(event, KeyEvent.KEYCODE_DPAD_UP);
    }

    public static boolean isDownReleased(KeyEvent event) {
        return released(event, KeyEvent.KEYCODE_DPAD_DOWN);
    }
}
