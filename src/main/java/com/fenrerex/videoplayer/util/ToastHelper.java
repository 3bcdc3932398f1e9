/*
 * Shows toasts from a resource id or from text, always on the application context, so no activity
 * is needed. The showToast overloads delegate to show, except the one that takes a duration.
 */
package com.fenrerex.videoplayer.util;

import android.widget.Toast;

import com.fenrerex.tvhome.util.AppContextHolder;

/**
 * Short toasts on the application context.
 */
public class ToastHelper {

    public static void show(int resId) {
        // Toast.makeText needs a thread with a Looper, normally the main thread.
        Toast.makeText(AppContextHolder.getContext(), resId, Toast.LENGTH_SHORT).show();
    }

    public static void show(String text) {
        Toast.makeText(AppContextHolder.getContext(), text, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(String text) {
        show(text);
    }

    public static void showToast(int resId) {
        show(resId);
    }

    /**
     * duration: Toast.LENGTH_SHORT (0) or LENGTH_LONG (1).
     */
    public static void showToast(String text, int duration) {
        Toast.makeText(AppContextHolder.getContext(), text, duration).show();
    }
}
