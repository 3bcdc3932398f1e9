package com.fenrerex.videoplayer.util.anim;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

import com.miui.video.util.ViewUtils;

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

    private static final int FADE_DURATION = 300;

    /**
     * Shows the view, fading it in from transparent.
     */
    public static void fadeIn(View view) {
        view.animate().cancel();
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1f).setDuration(FADE_DURATION).start();
    }

    public static void fadeOut(View view) {
        fadeOutWithDuration(view, FADE_DURATION);
    }

    /**
     * Fades the view out over the duration (ms), then hides it (GONE).
     */
    public static void fadeOutWithDuration(final View view, int duration) {
        view.animate().cancel();
        view.animate().alpha(0f).setDuration(duration).withEndAction(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(View.GONE);
            }
        }).start();
    }

    /**
     * Moves and sizes the view to cover the screen (its parent's origin) over the duration.
     */
    public static void animateToFullScreen(View view, int duration) {
        animateToRect(view, 0, 0, ViewUtils.getScreenWidth(), ViewUtils.getScreenHeight(), duration);
    }

    /**
     * Moves the view to (x, y) in its parent, through its margins, and sizes it to width x height
     * over the duration (ms).
     */
    public static void animateToRect(final View view, final int x, final int y, final int width, final int height, int duration) {
        final ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        final int fromX = lp.leftMargin;
        final int fromY = lp.topMargin;
        final int fromWidth = view.getWidth() > 0 ? view.getWidth() : lp.width;
        final int fromHeight = view.getHeight() > 0 ? view.getHeight() : lp.height;
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (float) animation.getAnimatedValue();
                lp.leftMargin = (int) (fromX + (x - fromX) * f);
                lp.topMargin = (int) (fromY + (y - fromY) * f);
                lp.width = (int) (fromWidth + (width - fromWidth) * f);
                lp.height = (int) (fromHeight + (height - fromHeight) * f);
                view.setLayoutParams(lp);
            }
        });
        animator.start();
    }
}
