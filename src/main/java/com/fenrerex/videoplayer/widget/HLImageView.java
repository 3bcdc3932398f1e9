/*
 * Image view that paints a focus frame drawable over its image while it holds focus, with the
 * frame's bounds reaching 3dp past every edge of the view.
 */
package com.fenrerex.videoplayer.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.fenrerex.videoplayer.util.DensityUtils;

import app.player.res.DrawableRes;

@SuppressLint("AppCompatCustomView")
public class HLImageView extends ImageView {

    private Drawable focusDrawable;
    /**
     * Mirrors the last value passed to onFocusChanged.
     */
    private boolean focused;
    private Context context;

    public HLImageView(Context context) {
        this(context, null);
    }

    public HLImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HLImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        new Rect();
        this.context = context;
        initFocusDrawable();
    }

    private void initFocusDrawable() {
        focusDrawable = getResources().getDrawable(DrawableRes.img_focus);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, @Nullable Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        focused = gainFocus;
        // Invalidating makes the frame appear or vanish at once rather than at the next unrelated
        // redraw.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //canvas draw focus
        if (focused) {
            canvas.save();
            int w = getWidth();
            int h = getHeight();
            // The padding is worked out on every draw; bounds run from minus the padding to the
            // size plus the padding on both axes, so the frame lies around the view's own
            // rectangle.
            int padding = DensityUtils.dp2px(context, 3f);
            int left = 0 - padding;
            int top = 0 - padding;
            focusDrawable.setBounds(left, top, w + padding, h + padding);
            focusDrawable.draw(canvas);
            canvas.restore();
        }
    }
}
