/*
 * A text view that adds an animated icon at its left edge on demand and removes it again.
 * stopDance reads back the drawable that startDance set, so the two are meant to be called as a
 * pair.
 */
package com.fenrerex.videoplayer.playlist;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import mitv.player.res.DrawableRes;

/**
 * A list row's title that shows a dancing bars icon before the text while its item plays.
 */
public class BeginIconTextView extends AppCompatTextView {

    public BeginIconTextView(Context context) {
        this(context, null);
    }

    public BeginIconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startDance() {
        // setCompoundDrawables draws nothing without bounds, so the icon's intrinsic size is set
        // before it is attached.
        Drawable icon = getResources().getDrawable(DrawableRes.vp_playing_dance, null);
        icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
        setCompoundDrawables(icon, null, null, null);
        if (icon instanceof AnimationDrawable) {
            ((AnimationDrawable) icon).start();
        }
    }

    public void stopDance() {
        // Index 0 is the left drawable; it is null if startDance never ran, and the instanceof
        // check then skips the stop.
        Drawable icon = getCompoundDrawables()[0];
        if (icon instanceof AnimationDrawable) {
            ((AnimationDrawable) icon).stop();
        }
        setCompoundDrawables(null, null, null, null);
    }
}
