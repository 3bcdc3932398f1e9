/*
 * Focusable FrameLayout that draws a white stroke around itself while it is focused or selected.
 * It redraws whenever either state changes.
 */
package com.fenrerex.videoplayer.playlist;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.fenrerex.videoplayer.util.DensityUtils;

import tv.player.res.ColorRes;

public class VideoContainer extends FrameLayout {

    private Paint mPaint = new Paint();
    /**
     * The stroke width is 2dp converted to pixels for this device's density.
     */
    private int mBorderWidth = DensityUtils.dpToPx(getContext(), 2.0F);

    public VideoContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFocusable(true);
        // A FrameLayout skips onDraw by default; without this call the border would never be
        // drawn.
        setWillNotDraw(false);
        mPaint.setColor(getResources().getColor(ColorRes.white));
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mBorderWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (isFocused() || isSelected()) {
            canvas.save();
            // The rect lies one border width outside each edge, so the stroke sits outside the
            // video area and shows only where the parent does not clip its children.
            canvas.drawRect(-1 * mBorderWidth, -1 * mBorderWidth, getWidth() + mBorderWidth, getHeight() + mBorderWidth, mPaint);
            canvas.restore();
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Invalidating makes onDraw run again, so the border appears or disappears with focus;
        // setSelected does the same for selection.
        invalidate();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        invalidate();
    }
}
