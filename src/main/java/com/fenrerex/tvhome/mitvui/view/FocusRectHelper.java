/*
 * Paints a rectangle over a view while it has focus, with the paint restyled whenever the focus
 * type is set.
 */
package com.fenrerex.tvhome.mitvui.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * Draws a focused view's focus rectangle: an outline (type 0) or a filled highlight (other
 * types).
 */
public class FocusRectHelper {

    private final View view;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public FocusRectHelper(View view) {
        this.view = view;
        // Type 0 is the default, so the paint is ready before the first draw.
        setFocusType(0);
    }

    public void setFocusType(int type) {
        if (type == 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(4 * view.getResources().getDisplayMetrics().density);
            paint.setColor(0xFFFFFFFF);
        } else {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0x40FFFFFF);
        }
    }

    public void draw(Canvas canvas) {
        if (view.hasFocus()) {
            // A stroke is centred on its path, so insetting by half its width keeps it inside the
            // view; an 8 px stroke is inset 4 px.
            float inset = paint.getStyle() == Paint.Style.STROKE ? paint.getStrokeWidth() / 2 : 0;
            canvas.drawRect(inset, inset, view.getWidth() - inset, view.getHeight() - inset, paint);
        }
    }
}
