/*
 * Singleton that makes a rounded-corner copy of a bitmap. It draws an anti-aliased rounded
 * rectangle, filled with the source through a BitmapShader, onto a new transparent ARGB_8888
 * bitmap of the same size.
 */
package com.fenrerex.tvhome.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

public final class RoundedBitmaps {

    public static final RoundedBitmaps instance = new RoundedBitmaps();

    private RoundedBitmaps() {
    }

    public final Bitmap toRoundedCorners(Bitmap source, int cornerRadius) {
        Bitmap bitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        bitmap.setHasAlpha(true);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // Pixels outside the rounded rectangle stay transparent; the same radius is used for x and
        // y, so 0 gives square corners.
        canvas.drawRoundRect(new RectF(0.0f, 0.0f, source.getWidth(), source.getHeight()), cornerRadius, cornerRadius, paint);
        return bitmap;
    }
}
