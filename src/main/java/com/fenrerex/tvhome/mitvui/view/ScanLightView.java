package com.fenrerex.tvhome.mitvui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * A view with a light band sweeping across it every two seconds while the animation is enabled;
 * subclasses draw their effectDrawable under it.
 */
public class ScanLightView extends View {

    private static final long SWEEP_MS = 2000;

    protected Drawable effectDrawable;
    private boolean enableAnim;
    private final Paint lightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ScanLightView(Context context) {
        this(context, null);
    }

    public ScanLightView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScanLightView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setEnableAnim(boolean enableAnim) {
        this.enableAnim = enableAnim;
        invalidate();
    }

    public void startAnim() {
        setEnableAnim(true);
    }

    public void stopAnim() {
        setEnableAnim(false);
    }

    /**
     * The sweep starts over.
     */
    public void restart() {
        stopAnim();
        startAnim();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!enableAnim || getWidth() == 0) {
            return;
        }
        // The band's left edge runs from one band width before the view to its right edge.
        float band = getWidth() / 3f;
        float x = (SystemClock.uptimeMillis() % SWEEP_MS) * (getWidth() + band) / SWEEP_MS - band;
        lightPaint.setShader(new LinearGradient(x, 0, x + band, 0,
                new int[]{0x00FFFFFF, 0x55FFFFFF, 0x00FFFFFF}, null, Shader.TileMode.CLAMP));
        canvas.drawRect(x, 0, x + band, getHeight(), lightPaint);
        postInvalidateOnAnimation();
    }
}
