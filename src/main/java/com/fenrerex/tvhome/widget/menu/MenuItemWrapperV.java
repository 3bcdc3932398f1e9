/*
 * Focus frame around an adapter-made menu row. When focused, it draws the same nine-patch
 * highlight behind its content, offset by the highlight's padding and sized in onLayout to the
 * frame plus that padding. It also sets itself selected and scales to 105% with a bounce. MenuList
 * sets the content to duplicate parent state, so the content follows the frame's focused and
 * selected states.
 */
package com.fenrerex.tvhome.widget.menu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.fenrerex.tvhome.DrawableRes;

public class MenuItemWrapperV extends FrameLayout {
    Rect padding = new Rect();
    NinePatchDrawable highlight;
    Interpolator[] interpolators = new Interpolator[] {
            new BounceInterpolator(), new LinearInterpolator()
    };

    public MenuItemWrapperV(Context context, AttributeSet attrs) {
        super(context, attrs);
        highlight = (NinePatchDrawable) getResources().getDrawable(DrawableRes.mitv_menu_highlight);
        highlight.getPadding(padding);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (isFocused()) {
            canvas.save();
            canvas.translate(-padding.left, -padding.top);
            highlight.draw(canvas);
            canvas.restore();
        }
        super.dispatchDraw(canvas);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Selected mirrors focus, so content that duplicates parent state can style itself from
        // either state.
        setSelected(gainFocus);
        if (gainFocus) {
            animate().scaleX(1.05f).scaleY(1.05f).setInterpolator(interpolators[0]);
        }
        else {
            animate().scaleX(1f).scaleY(1f).setInterpolator(interpolators[1]);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Recomputed on every layout so the highlight follows size changes.
        highlight.setBounds(0, 0, r - l + padding.left + padding.right,
                b - t + padding.top + padding.bottom);
    }

}
