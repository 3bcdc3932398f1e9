/*
 * Draws the text in layers within one onDraw pass. There is one pass per added shadow, with that
 * shadow set on the paint. If a stroke width is set, an outline pass follows in the stroke colour.
 * The plain fill comes last, on top. The setters store state and ask for a redraw, while the
 * drawing flag blocks the redraw requests that setShadowLayer and setTextColor make during onDraw.
 */
package com.fenrerex.videoplayer.localplay.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A text view that draws its text with shadows under it and an outline (stroke) around it.
 */
public class MagicTextView extends TextView {
    private final List<Shadow> shadows = new ArrayList<Shadow>();
    private float strokeWidth;
    private int strokeColor;
    /**
     * True only between the start and end of onDraw, and read by invalidate to drop redraw
     * requests.
     */
    private boolean drawing;

    public MagicTextView(Context context) {
        super(context);
    }

    public void setStroke(float width, int color) {
        strokeWidth = width;
        strokeColor = color;
        invalidate();
    }

    public void clearShadows() {
        shadows.clear();
        invalidate();
    }

    public void addShadow(float radius, float dx, float dy, int color) {
        shadows.add(new Shadow(radius, dx, dy, color));
        invalidate();
    }

    /**
     * Colour and shadow changes made while drawing must not ask for another draw.
     */
    @Override
    public void invalidate() {
        if (!drawing) {
            super.invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawing = true;
        // Saved before the stroke pass swaps in strokeColor, so the fill pass can restore the real
        // colour.
        int textColor = getCurrentTextColor();
        // Each shadow costs a full text draw: two shadows plus a stroke draw the text four times.
        for (Shadow shadow : shadows) {
            setShadowLayer(shadow.radius, shadow.dx, shadow.dy, shadow.color);
            super.onDraw(canvas);
        }
        // Cleared so the outline and fill passes don't carry the last shadow.
        setShadowLayer(0, 0, 0, 0);
        // A width of zero or less, including the default 0, skips the outline.
        if (strokeWidth > 0) {
            Paint paint = getPaint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeWidth(strokeWidth);
            setTextColor(strokeColor);
            super.onDraw(canvas);
            paint.setStyle(Paint.Style.FILL);
            setTextColor(textColor);
        }
        super.onDraw(canvas);
        drawing = false;
    }

    private static class Shadow {
        final float radius;
        final float dx;
        final float dy;
        final int color;

        Shadow(float radius, float dx, float dy, int color) {
            this.radius = radius;
            this.dx = dx;
            this.dy = dy;
            this.color = color;
        }
    }
}
