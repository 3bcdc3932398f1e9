package com.fenrerex.videoplayer.util.anim;

import android.view.View;

/**
 * Animations of the player's overlay views.
 */
public class ViewAnimationHelper {

    private static final int HIDE_DURATION = 350;

    /**
     * Slides the view down by its own height while it fades out.
     */
    public static void playHideAnimation(View view) {
        view.animate().cancel();
        view.animate().translationY(view.getHeight()).alpha(0f).setDuration(HIDE_DURATION).start();
    }
}
