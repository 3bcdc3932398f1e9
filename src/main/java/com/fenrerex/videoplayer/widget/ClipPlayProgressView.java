/*
 * Draws a thin playback bar that marks a list of clip ranges and, while activated, highlights
 * progress inside the clip that contains the current position. Clip bounds are multiplied by 1000
 * before being compared with the position and duration passed to tick. tick updates both values
 * only while the view is visible, and setting the position triggers a redraw. The height comes
 * from a dimension resource and the width from the measure spec.
 */
package com.fenrerex.videoplayer.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenrerex.videoplayer.fragment.PlayControlListener;

import app.player.res.DimenRes;

import java.util.List;

public class ClipPlayProgressView extends FrameLayout implements PlayControlListener {

    private int duration;
    private int position;
    private int viewWidth;
    private int barHeight;
    /**
     * Each entry is {start, end}; a null list draws only the background track.
     */
    private List<int[]> clipList;
    Paint bgPaint = new Paint();
    Paint clipPaint = new Paint();
    Paint highlightPaint = new Paint();
    /**
     * Set by activate and cleared by deactivate; neither call invalidates, so the change shows at
     * the next redraw.
     */
    private boolean active;

    public ClipPlayProgressView(@NonNull Context context) {
        this(context, null);
    }

    public ClipPlayProgressView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClipPlayProgressView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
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
        clipPaint.setColor(0xff878787);
        highlightPaint.setColor(0xff1caaf6);
    }

    public void activate() {
        active = true;
    }

    public void deactivate() {
        active = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int duration = this.duration;
        int position = this.position;
        int top = 0;
        int bottom = barHeight;
        canvas.drawRect(0, 0, viewWidth, barHeight, bgPaint);
        int active_clip_start = -1;

        if (clipList != null) {
            int len = clipList.size();
            int[] range;
            int left, right;
            for (int i = 0; i < len; i++) {
                range = clipList.get(i);
                // Example: duration 100000, width 1000 and range {10, 30} give left = floor(10000
                // / 100000 * 1000) = 100 and right = 300.
                left = (int) Math.floor(((float) (range[0] * 1000) / (float) this.duration) * viewWidth);
                right = (int) Math.floor(((float) (range[1] * 1000) / (float) this.duration) * viewWidth);
                canvas.drawRect(left, top, right, bottom, clipPaint);
                // The comparisons are strict, so a position exactly on a clip edge selects no
                // clip; where clips overlap, the later entry in the list wins.
                if (position > (range[0] * 1000) && position < (range[1] * 1000)) {
                    active_clip_start = left;
                }
            }
        }

        // The highlight runs from the active clip's left edge to the position's pixel: position
        // 20000 in the example above gives 200, so pixels 100 to 200 are highlighted.
        if (active && duration > 0 && position >= 0 && active_clip_start >= 0) {
            canvas.drawRect(
                    active_clip_start,
                    top,
                    (int) Math.floor(((float) this.position / (float) this.duration) * viewWidth),
                    bottom,
                    highlightPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize yields the spec size for EXACTLY and AT_MOST and 0 for UNSPECIFIED; the
        // height ignores its spec and is always barHeight.
        int w = getDefaultSize(0, widthMeasureSpec);
        viewWidth = w;
        setMeasuredDimension(w, barHeight);
    }

    public void setClipList(List<int[]> clipList) {
        this.clipList = clipList;
    }

    /**
     * No invalidate here; tick sets the duration before setPosition so the redraw sees both new
     * values.
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setPosition(int position) {
        this.position = position;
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
