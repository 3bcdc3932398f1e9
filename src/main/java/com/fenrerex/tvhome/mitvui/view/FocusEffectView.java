/*
 * Draws a focus highlight drawable that extends past the view's own bounds by the drawable's
 * padding. The drawable comes from FocusConfig, or a default when none is configured. Layout sets
 * its size and drawing shifts it up and left, so the padding surrounds the view.
 */
package com.fenrerex.tvhome.mitvui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.fenrerex.tvhome.common.DrawableIds;
import com.fenrerex.tvhome.common.theme.focus.FocusConfig;

public class FocusEffectView extends ScanLightView {

    int focusDrawableRes;
    Rect padding = new Rect();

    public FocusEffectView(Context context) {
        this(context, null);
    }

    public FocusEffectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FocusEffectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // A configured value of 0 means no drawable was chosen, so the default img_focus is loaded
        // instead.
        focusDrawableRes = FocusConfig.getInstance().getFocusDrawable();
        if (focusDrawableRes != 0) {
            effectDrawable = getResources().getDrawable(focusDrawableRes);
        } else {
            effectDrawable = getResources().getDrawable(DrawableIds.img_focus);
        }

        setEnableAnim(FocusConfig.getInstance().isAnimEnabled());

        // The drawable's own padding decides how far the highlight spills past each edge.
        effectDrawable.getPadding(padding);
    }

    public void setFocusDrawable(int resid) {
        // Passing the current resource returns early, so the drawable is not reloaded and no
        // layout pass is requested. Any other resource reloads the padding and requests layout so
        // onLayout resizes the bounds.
        if(this.focusDrawableRes == resid) {
            return;
        }
        this.focusDrawableRes = resid;
        effectDrawable = getResources().getDrawable(focusDrawableRes);
        effectDrawable.getPadding(padding);
        requestLayout();
    }


    /**
     * Example: a 200x100 view with 20 px padding on every side gets 240x140 bounds. onDraw shifts
     * them by (-20, -20), so the highlight overhangs each edge by 20 px.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // the drawable extends past the view by its own padding
        effectDrawable.setBounds(0, 0, getWidth() + padding.left + padding.right, getHeight() + padding.top + padding.bottom);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        canvas.translate(-padding.left, -padding.top);
        effectDrawable.draw(canvas);
        canvas.restore();
    }

    public void updateBoundsWithExtra(float extraHeight){
        // Extra height grows only the bottom edge and is truncated to int after the sum. It lasts
        // until the next onLayout resets the bounds.
        effectDrawable.setBounds(0, 0, getWidth() + padding.left + padding.right, (int) (getHeight() + padding.top + padding.bottom + extraHeight));
        invalidate();
    }

}
