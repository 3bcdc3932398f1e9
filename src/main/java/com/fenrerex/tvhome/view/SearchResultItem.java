/*
 * A search result row that shows a media title with highlighted parts and an optional subtitle.
 * While it has focus it grows slightly and draws a focused button background behind its children.
 * bindMedia fills the text, and it parses highlights again only when a different Media object is
 * bound. onMeasure narrows the title when the title and subtitle together would overflow the row.
 */
package com.fenrerex.tvhome.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrerex.tvhome.model.media.Media;
import com.fenrerex.tvhome.mitvui.view.HighlightUtils;
import com.fenrerex.tvhome.DrawableRes;
import com.fenrerex.tvhome.IdRes;

import java.util.ArrayList;

public class SearchResultItem extends LinearLayout {

	public TextView titleView;
	public TextView subtitleView;
	Drawable background;
	Rect padding = new Rect();
	Media media;
	ArrayList<Pair<String, Boolean>> highlights = new ArrayList<Pair<String, Boolean>>();

	public SearchResultItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Left and right padding are zeroed so the background extends only vertically. The state
		// is fixed to focused because it is drawn only while the row has focus.
		background = getResources().getDrawable(DrawableRes.key_btn_bg);
		background.getPadding(padding);
		padding.left = padding.right = 0;
		background.setState(new int[] { android.R.attr.state_focused });
	}

	public void bindMedia(Media aMedia, boolean aShortTitle) {

		String title = aMedia.medianame == null ? aMedia.keyword
				: aMedia.medianame;

		// Compares by reference, so binding the same object again reuses the parsed highlights
		// even if its fields have changed.
		if (media != aMedia) {
			highlights = HighlightUtils.parseHighlights(title, aMedia.highlighting);
		}

		media = aMedia;

		CharSequence highlightedTitle = HighlightUtils.buildHighlightedText(title, highlights);
		// A null result means no highlighted text was built, so the plain title is shown.
		if (highlightedTitle != null) {
			titleView.setText(highlightedTitle);
		} else {
			titleView.setText(title);
		}
		
		// In short-title mode the subtitle shows the category with the year in full-width
		// brackets, for example Movie（2010）, or the category alone without a year. Without a
		// category it shows the slug. Otherwise it is cleared so recycled rows drop old text.
		if (aShortTitle && media.category!=null) {
			StringBuffer subtitle=new StringBuffer(media.category);
			if (media.year > 0) {
				subtitle.append("（");
				subtitle.append(media.year);
				subtitle.append("）");
			}
			subtitleView.setText(subtitle.toString());
			
		}else if (aShortTitle && media.slug!=null) {
			subtitleView.setText(media.slug);
		}else {
			subtitleView.setText(null);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		if (hasFocus()) {
			float scale = getScaleX();
			canvas.save();
			// Centers an enlarged background. For example, with width 400 and scale 1.03 it shifts
			// left by 6 px and spans 412 px, plus vertical padding above and below.
			canvas.translate(-getWidth() * (scale - 1f) / 2f - padding.left,
					-getHeight() * (scale - 1f) / 2f - padding.top);
			background.setBounds(0, 0, (int) (getWidth() * scale + padding.left
					+ padding.right), (int) (getHeight() * scale + padding.top
					+ padding.bottom));
			background.draw(canvas);
			canvas.restore();
		}
		super.dispatchDraw(canvas);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		titleView = findViewById(IdRes.media_item_text);
		subtitleView = findViewById(IdRes.media_item_sub_text);
	}

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		if (gainFocus) {
			// Scale follows the pivot, which onMeasure places at the horizontal center.
			animate().scaleX(1.03f).scaleY(1.03f);
			if (titleView != null) {
				titleView.setSelected(true);
			}
		} else {
			animate().scaleX(1f).scaleY(1f);
			if (titleView != null) {
				titleView.setSelected(false);
			}
		}
		// Invalidates the parent so that area is redrawn as the scale and background change.
		if (getParent() != null) {
			((ViewGroup) getParent()).invalidate();
		}
	}

	@Override
	protected void onMeasure(int aSpecWidth, int aSpecHeight) {
		super.onMeasure(aSpecWidth, aSpecHeight);
		setPivotX(getMeasuredWidth() / 2);
		// Example: a 300 px row with a 250 px title and an 80 px subtitle gives 330, which is at
		// least 300, so the title is measured again with at most 220 px.
		if (titleView.getMeasuredWidth() + subtitleView.getMeasuredWidth() >= getMeasuredWidth()) {
			titleView.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth()
					- subtitleView.getMeasuredWidth(), MeasureSpec.AT_MOST),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		}
	}
}
