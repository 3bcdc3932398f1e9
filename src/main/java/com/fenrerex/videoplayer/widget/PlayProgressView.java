/*
 * Draws a flat progress bar whose filled part tracks position over duration, fed by tick while the
 * view is visible. The width comes from the measure spec and the height from a dimension resource
 * that setHeightStyle can switch to a smaller one, while setBgPaintStyle swaps the track colour.
 * Nothing is drawn until the duration is positive and the position is not negative.
 */
package com.fenrerex.videoplayer.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.fenrerex.videoplayer.fragment.PlayControlListener;

import app.player.res.DimenRes;

public class PlayProgressView extends FrameLayout implements PlayControlListener {

    private int duration;
    private int position;
    private int viewWidth;
    private int barHeight;
    Paint bgPaint = new Paint();
    Paint progressPaint = new Paint();

    public PlayProgressView(Context context) {
        super(context);
        initView(context);
    }

    public PlayProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PlayProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // A FrameLayout normally skips onDraw, so this flag is needed for the bar to be painted.
        setWillNotDraw(false);
        barHeight = getResources().getDimensionPixelSize(DimenRes.play_progress_height);
        setFocusable(false);
        setFocusableInTouchMode(false);

        bgPaint.setColor(0xff464646);
        progressPaint.setColor(0xff1caaf6);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int duration = this.duration;
        int position = this.position;
        if (duration > 0 && position >= 0) {
            int right;
            int top = 0;
            int bottom = barHeight;
            canvas.drawRect(0, 0, viewWidth, barHeight, bgPaint);
            // Both values are cut to whole thousands by integer division before dividing: position
            // 45500 and duration 90000 give 45 / 90 = 0.5, so the fill reaches half the width; a
            // position below 1000 gives no fill.
            right = (int) Math.floor(((float)(this.position/1000) / (this.duration/1000)) * viewWidth);
            canvas.drawRect(0, top, right, bottom, progressPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = getDefaultSize(0, widthMeasureSpec);
        viewWidth = w;
        setMeasuredDimension(w, barHeight);
    }

    public void setBgPaintStyle(boolean active){
        // Active uses a translucent white track; the new colour shows at the next redraw, such as
        // the next tick.
        bgPaint.setColor(active ? 0x1AFFFFFF : 0xff464646);
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setHeightStyle(boolean lock) {
        // Only barHeight changes here; onMeasure and onDraw read it, so the bar takes the new
        // height at the next measure pass.
        barHeight = getResources().getDimensionPixelSize(lock ? DimenRes.play_progress_height_small : DimenRes.play_progress_height);
    }

    public void setPosition(int position) {
        this.position = position;
        // setPosition is the only setter that invalidates, so tick calls it after setDuration.
        invalidate();
    }

    @Override
    public void tick(int position, int duration) {
        // While the view is not visible updates are skipped, so it shows old values until the
        // first tick after it becomes visible.
        if (getVisibility() == VISIBLE) {
            setDuration(duration);
            setPosition(position);
        }
    }
}
