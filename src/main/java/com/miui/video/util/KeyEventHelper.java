/*
 * Tests one KeyEvent against one key in three ways, so the player's overlays can react once per
 * press, on each auto-repeat, or on release.
 */
package com.miui.video.util;

import android.view.KeyEvent;

/**
 * Remote-key checks of the player overlays: xPressed is the key's first press (not a repeat),
 * xReleased its release, isXClick a press or repeat.
 */
public class KeyEventHelper {

    /**
     * A held key sends ACTION_DOWN again with repeat counts 1, 2, 3 and so on; requiring 0 makes a
     * held Right fire once, on its first event.
     */
    private static boolean pressed(KeyEvent event, int keyCode) {
        return event.getKeyCode() == keyCode && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0;
    }

    /**
     * A key sends one ACTION_UP however long it was held, so no repeat check is needed.
     */
    private static boolean released(KeyEvent event, int keyCode) {
        return event.getKeyCode() == keyCode && event.getAction() == KeyEvent.ACTION_UP;
    }

    /**
     * Accepts every ACTION_DOWN, so a held key fires again on each auto-repeat, with repeat counts
     * 0, 1 and 2 all matching.
     */
    private static boolean click(KeyEvent event, int keyCode) {
        return event.getKeyCode() == keyCode && event.getAction() == KeyEvent.ACTION_DOWN;
    }

    /**
     * The remote's center button and a keyboard's Enter count as the same key.
     */
    public static boolean centerPressed(KeyEvent event) {
        return pressed(event, KeyEvent.KEYCODE_DPAD_CENTER) || pressed(event, KeyEvent.KEYCODE_ENTER);
    }

    public static boolean isEnterClick(KeyEvent event) {
        return click(event, KeyEvent.KEYCODE_DPAD_CENTER) || click(event, KeyEvent.KEYCODE_ENTER);
    }

    public static boolean isMenuClick(KeyEvent event) {
        return click(event, KeyEvent.KEYCODE_MENU);
    }

    public static boolean isBackClick(KeyEvent event) {
        return click(event, KeyEvent.KEYCODE_BACK);
    }

    public static boolean isLeftClick(KeyEvent event) {
        return click(event, KeyEvent.KEYCODE_DPAD_LEFT);
    }

    /**
     * Up is tested only on release; Down is tested both on release and on its first press.
     */
    public static boolean upReleased(KeyEvent event) {
        return released(event, KeyEvent.KEYCODE_DPAD_UP);
    }

    public static boolean downReleased(KeyEvent event) {
        return released(event, KeyEvent.KEYCODE_DPAD_DOWN);
    }

    public static boolean downPressed(KeyEvent event) {
        return pressed(event, KeyEvent.KEYCODE_DPAD_DOWN);
    }

    public static boolean leftPressed(KeyEvent event) {
        return pressed(event, KeyEvent.KEYCODE_DPAD_LEFT);
    }

    public static boolean rightPressed(KeyEvent event) {
        return pressed(event, KeyEvent.KEYCODE_DPAD_RIGHT);
    }

    /**
     * Back matches only its first down event, while isBackClick also matches the repeats.
     */
    public static boolean backPressed(KeyEvent event) {
        return pressed(event, KeyEvent.KEYCODE_BACK);
    }

    public static boolean pageupPressed(KeyEvent event) {
        return pressed(event, KeyEvent.KEYCODE_PAGE_UP);
    }

    public static boolean pagedownPressed(KeyEvent event) {
        return pressed(event, KeyEvent.KEYCODE_PAGE_DOWN);
    }

    public static boolean f10Pressed(KeyEvent event) {
        return pressed(event, KeyEvent.KEYCODE_F10);
    }

    public static boolean f11Pressed(KeyEvent event) {
        return pressed(event, KeyEvent.KEYCODE_F11);
    }
}
