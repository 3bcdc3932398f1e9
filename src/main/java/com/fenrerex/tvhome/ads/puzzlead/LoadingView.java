/*
 * A loading indicator: on construction it inflates its layout into itself and immediately starts a
 * rotation animation on the image inside, so the spinner runs as soon as the view exists without
 * any call from the owner. Every constructor chains to the three-argument one, which calls
 * initViews once.
 */
package com.fenrerex.tvhome.ads.puzzlead;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.fenrerex.tvhome.AnimRes;
import com.fenrerex.tvhome.IdRes;
import com.fenrerex.tvhome.LayoutRes;

public class LoadingView extends FrameLayout {
    private Context context;
    private ImageView loadingImage;
    private Animation rotateAnimation;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        Log.d(LoadingView.class.getSimpleName(), "initViews");
        LayoutInflater.from(getContext()).inflate(LayoutRes.puzzle_layout_loading_view, this, true);
        loadingImage = findViewById(IdRes.loading_image);
        rotateAnimation = AnimationUtils.loadAnimation(context, AnimRes.vp_rotate_animation);
        // A linear interpolator replaces whatever the animation resource specifies, giving a
        // constant rotation speed with no easing in each cycle.
        rotateAnimation.setInterpolator(new LinearInterpolator());
        loadingImage.startAnimation(rotateAnimation);
    }
}
