/*
 * Clips itself and its children to a rounded rectangle. draw paints a white rounded rectangle into
 * an offscreen layer, then draws the content into a second layer that is composited with SRC_IN.
 * As a result, content survives only where the rectangle was painted. The radius comes from the
 * rfl_radius attribute, 6 dp by default, and setCorner can change it later.
 */
package com.fenrerex.tvhome.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.fenrerex.tvhome.StyleableResources;
import com.fenrerex.videoplayer.util.DensityUtils;

public class RoundFrameLayout extends FrameLayout {


    /**
     * 6 px holds only until initAttributes replaces it with the attribute or 6 dp.
     */
    private float cornerRadius = 6f;

    private final RectF bounds = new RectF();
    private final Paint layerPaint = new Paint();
    private final Paint backgroundPaint = new Paint();

    public RoundFrameLayout(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public RoundFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        layerPaint.setAntiAlias(true);
        // SRC_IN keeps the content layer's pixels only where the layer below already has paint,
        // the rounded mask.
        layerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(Color.WHITE);

        TypedArray a = context
                .obtainStyledAttributes(attrs, StyleableResources.RoundFrameLayout);
        // getDimensionPixelSize rounds the attribute to whole pixels.
        cornerRadius = a.getDimensionPixelSize(
                StyleableResources.RoundFrameLayout_rfl_radius, DensityUtils.dpToPx(context, 6f));
        a.recycle();
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.saveLayer(bounds, backgroundPaint, Canvas.ALL_SAVE_FLAG);
        // The mask must be drawn before the content layer is opened, or SRC_IN would have nothing
        // to keep.
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, backgroundPaint);
        canvas.saveLayer(bounds, layerPaint, Canvas.ALL_SAVE_FLAG);
        super.draw(canvas);
        // Restores run in reverse order: the first composites the content onto the mask with
        // SRC_IN, the second draws the masked result onto the canvas.
        canvas.restore();
        canvas.restore();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        final int w = getWidth();
        final int h = getHeight();
        // Bounds follow the view size in local coordinates, so the mask and layers match the
        // latest layout.
        bounds.set(0, 0, w, h);
    }

    /**
     * The radius is taken in pixels and shown at once through invalidate.
     */
    public void setCorner(float cornerRadius) {
        this.cornerRadius = cornerRadius;
        invalidate();
    }
}
