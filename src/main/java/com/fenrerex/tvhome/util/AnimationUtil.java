package com.fenrerex.tvhome.util;

import android.view.View;

/**
 * Short view animations.
 */
public class AnimationUtil {

    private static final int FADE_DURATION = 300;

    public static void fadeIn(View view) {
        view.animate().cancel();
        view.animate().alpha(1f).setDuration(FADE_DURATION).start();
    }

    public static void fadeOut(View view) {
        view.animate().cancel();
        view.animate().alpha(0f).setDuration(FADE_DURATION).start();
    }

    /**
     * Scales the view from one size to another over ms milliseconds, about its centre.
     */
    public static void scale(View view, float from, float to, int ms) {
        view.animate().cancel();
        view.setScaleX(from);
        view.setScaleY(from);
        view.animate().scaleX(to).scaleY(to).setDuration(ms).start();
    }
}
