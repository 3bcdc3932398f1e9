package com.fenrerex.videoplayer.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.fenrerex.tvhome.R;

/**
 * The cinema logo a premiere shows for a while in full screen.
 */
public class SofaFilmLogoView extends AppCompatImageView {

    private static final int SHOW_DURATION = 5000;
    private static final int FADE_DURATION = 500;

    public SofaFilmLogoView(Context context) {
        this(context, null);
    }

    public SofaFilmLogoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setImageResource(R.drawable.vp_sofa_film_logo);
    }

    /**
     * Fades the logo in, keeps it 5 s, then fades it out.
     */
    public void startAnimation() {
        animate().cancel();
        setAlpha(0f);
        setVisibility(VISIBLE);
        animate().alpha(1f).setDuration(FADE_DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                animate().alpha(0f).setStartDelay(SHOW_DURATION).setDuration(FADE_DURATION).start();
            }
        }).start();
    }
}
