/*
 * Draws up to three hint strings from a DisplayItem on one baseline: left at the left padding,
 * middle centred, right aligned to the right edge over a rounded background. Dimensions, paint and
 * background are static and loaded once by the first instance built, so every instance shares
 * them. The shared paint starts at the title text size and is switched to the hint size by
 * setDisplayItem.
 */
package com.fenrerex.tvhome.mitvui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.PaintDrawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.os.TraceCompat;

import com.fenrerex.tvhome.model.DisplayItem;
import com.fenrerex.tvhome.common.ColorResIds;
import com.fenrerex.tvhome.common.GridResIds;

public class HintTextView extends View {
  private DisplayItem item;
  /**
   * -1 marks "not loaded"; the constructor tests only hintPaddingLeft as the sentinel for the
   * whole group.
   */
  private static int hintPaddingLeft = -1;
  private static int hintPaddingRight = -1;
  private static int hintPaddingBottom = -1;
  private static int hintTextSize = -1;
  private static int hintHeight = -1;
  private static int hintFontHeight = -1;
  private static int hintBaseline = -1;
  private static TextPaint hintPaint;
  private static PaintDrawable hintBackground;

  public HintTextView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);

  }

  public HintTextView(Context context) {
    this(context, null, 0);
  }

  public HintTextView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    if (hintPaddingLeft == -1) {
      hintPaddingLeft = getResources().getDimensionPixelSize(GridResIds.item_hint_padding_horizontal);
      hintPaddingRight = getResources().getDimensionPixelSize(GridResIds.item_hint_padding_horizontal);
      hintPaddingBottom = getResources().getDimensionPixelOffset(GridResIds.item_hint_padding_bottom);
      hintTextSize = getResources().getDimensionPixelSize(GridResIds.item_hint_text_size);
      hintHeight = getResources().getDimensionPixelSize(GridResIds.item_hint_height);

      if (hintPaint == null) {
        hintPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        hintPaint.density = getResources().getDisplayMetrics().density;
        hintPaint.setTextSize(getResources().getDimensionPixelSize(GridResIds.item_title_text_size));
        hintPaint.setColor(getResources().getColor(ColorResIds.hint_text_color));
        hintPaint.bgColor = getResources().getColor(ColorResIds.hint_text_bg_color);
      }

      if (hintBackground == null) {
        hintBackground = new PaintDrawable(getResources().getColor(ColorResIds.hint_text_bg_color));
        hintBackground.setCornerRadius(5.0f);
      }

      // Font height runs from top to descent, measured at the paint's size at this moment; the
      // baseline sits one fifth of it above the bottom padding. E.g. height 40, bottom padding 4,
      // font height 25 gives 40−4−5 = 31.
      int fontHeight = hintFontHeight = (int) (hintPaint.getFontMetrics().descent - hintPaint.getFontMetrics().top);
      hintBaseline = hintHeight - hintPaddingBottom - (1 * fontHeight / 5);
    }
  }

  public void setDisplayItem(DisplayItem item) {
    this.item = item;
    // The paint is static, so this size change applies to every instance.
    hintPaint.setTextSize(hintTextSize);
    invalidate();
  }

  public boolean hasHint() {
    // True only for an item whose hint has at least one non-empty part.
    return this.item != null
        && this.item.hint != null
            && (
                !TextUtils.isEmpty(this.item.hint.left())
                || !TextUtils.isEmpty(this.item.hint.mid())
                        || !TextUtils.isEmpty(this.item.hint.right())
            );
  }

  @Override
  protected void onDraw(Canvas canvas) {
    // Paired with endSection at the end of onDraw so the draw shows as one trace slice.
    TraceCompat.beginSection("HintTextView");
    if (item != null && item.hint != null) {
      if (!TextUtils.isEmpty(item.hint.left())) {
        canvas.drawText(item.hint.left(), hintPaddingLeft, hintBaseline, hintPaint);
      }
      if (!TextUtils.isEmpty(item.hint.mid())) {
        float textWidth = hintPaint.measureText(item.hint.mid());
        // Centring: width 200 and text 80 give x = 60; text wider than the view starts at 0.
        int x = (int) ((getWidth() - textWidth) / 2);
        if (textWidth > getWidth()) {
          x = 0;
        }
        canvas.drawText(item.hint.mid(), x, hintBaseline, hintPaint);
      }
      if (!TextUtils.isEmpty(item.hint.right())) {
        float textWidth = hintPaint.measureText(item.hint.right());
        // Right-aligned inside hintPaddingRight and the view's right padding; falls back to 0 when
        // the text is wider than the view or would start left of it.
        int x = (int) (getWidth() - textWidth - hintPaddingRight - getPaddingRight());
        if (textWidth > getWidth() || x < 0) {
          x = 0;
        }
        // Background reaches hintPaddingLeft left of the text and hintPaddingRight right of it,
        // from the top padding to hintHeight minus the bottom padding; it is drawn first so the
        // text sits on top.
        hintBackground.setBounds(x - hintPaddingLeft, getPaddingTop() + 0, (int) (x + textWidth + hintPaddingRight), hintHeight - getPaddingBottom());
        hintBackground.draw(canvas);
        canvas.drawText(item.hint.right(), x, hintBaseline, hintPaint);
      }
    }
    TraceCompat.endSection();
  }
}
