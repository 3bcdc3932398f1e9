/*
 * ImageView that, inside a trace section, logs its view id when its BitmapDrawable holds a
 * recycled bitmap, then draws as usual.
 */
package com.fenrerex.tvhome.mitvui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import androidx.core.os.TraceCompat;

public class ImageViewDebug extends ImageView {
  public ImageViewDebug(Context context) {
    this(context, null, 0);
  }

  public ImageViewDebug(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ImageViewDebug(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  public void onDraw(Canvas canvas) {
    TraceCompat.beginSection("ImageViewDebug");
    if (getDrawable() instanceof BitmapDrawable) {
      BitmapDrawable drawable = ((BitmapDrawable) getDrawable());
      if (drawable != null
              && drawable.getBitmap() != null
              && drawable.getBitmap().isRecycled() == true)
          Log.d("ImageViewDebug", "getBitmap().isRecycled() " + getId());
    }
    // Drawing still runs after the log; Canvas throws when asked to draw a recycled bitmap, so the
    // log line comes just before that error.
    super.onDraw(canvas);
    TraceCompat.endSection();
  }
}
