/*
 * Provides a RelativeLayout item container with the same focus handling as the ConstraintLayout
 * variant, plus a setter that turns on the focus rectangle. setFocusState chooses the
 * FocusRectHelper focus type, sets the focus_rect tag and chooses whether the rectangle is painted
 * above or below the children. On each focus change, updateFocusVisuals attaches or detaches the
 * FocusEffectManager effect and resets FocusVerticalGridView's flags. It then swaps title and text
 * views, unless the item's DisplayItem asks to handle its focus display itself.
 */
package com.fenrerex.tvhome.mitvui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrerex.tvhome.common.DisplayItemKeys;
import com.fenrerex.tvhome.mitvui.widget.FocusEffectManager;
import com.fenrerex.tvhome.mitvui.widget.ItemTextView;
import com.fenrerex.tvhome.model.DisplayItem;

public class DiBaseView extends RelativeLayout {

    /**
     * Public, so callers can reach the helper directly as well as through setFocusState.
     */
    public FocusRectHelper focusHelper = new FocusRectHelper(this);
    private boolean drawChildrenFirst = false;

    /**
     * Only the XML-inflation constructors exist, so code creating this view must pass an
     * AttributeSet argument, which may be null.
     */
    public DiBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DiBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Calling this is the only place in this class that sets the focus_rect tag, so without it
     * dispatchDraw never paints the rectangle. Passing true paints it over the children rather
     * than under them.
     */
    public void setFocusState(int state, boolean drawChildrenFirst) {
        focusHelper.setFocusType(state);
        setTag(DisplayItemKeys.focus_rect, true);
        this.drawChildrenFirst = drawChildrenFirst;
    }

    @Override
    public void setId(int id) {
        super.setId(id);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if(drawChildrenFirst){
            super.dispatchDraw(canvas);
            // The reference check against Boolean.TRUE matches the autoboxed true stored by
            // setFocusState.
            boolean isFocusVisible = getTag(DisplayItemKeys.focus_rect) == Boolean.TRUE;
            if (isFocusVisible) {
                focusHelper.draw(canvas);
            }
        } else {
            boolean isFocusVisible = getTag(DisplayItemKeys.focus_rect) == Boolean.TRUE;
            if (isFocusVisible) {
                focusHelper.draw(canvas);
            }
            super.dispatchDraw(canvas);
        }
    }

    /**
     * Children that are not VISIBLE are skipped, so a GONE title or text view keeps its previous
     * selected state.
     */
    @Override
    public void dispatchSetSelected(boolean selected) {
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == VISIBLE) {
                getChildAt(i).setSelected(selected);
            }
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        updateFocusVisuals(this, gainFocus);
    }

    public static final void updateFocusVisuals(final View view, boolean hasFocus) {

        // Skips the shared effect when the item already contains a di_focus_effect view, whether
        // that is a descendant or the view itself.
        if (view.findViewById(DisplayItemKeys.di_focus_effect) == null) {
            FocusEffectManager focusEffectManager = FocusEffectManager.getInstance(view.getContext());
            if (hasFocus) {
                if (focusEffectManager != null) {
                    focusEffectManager.attach(view);
                }
            } else {
                if (focusEffectManager != null) {
                    focusEffectManager.detach(view);
                }
            }
        }

        FocusVerticalGridView.resetFocusFlags();

        // The early return comes after the effect attach and the flag reset, so items whose
        // ui_type reports focusDisplay() still get those. Only the title/text swap is skipped.
        DisplayItem displayItem = (DisplayItem) view.getTag(DisplayItemKeys.view_item);
        if(displayItem != null && displayItem.ui_type != null && displayItem.ui_type.focusDisplay()){
            return;
        }
        TextView titleView = view.findViewById(DisplayItemKeys.di_title);
        ItemTextView textView = view.findViewById(DisplayItemKeys.di_text);
        if (titleView != null && textView != null) {
            // Title text is read from a tag, so it is still available while the title view is
            // GONE. An empty or missing tag hides both views instead.
            final CharSequence title = (CharSequence) titleView.getTag(DisplayItemKeys.text_view_title);
            if (!TextUtils.isEmpty(title)) {
                if (textView.canSwitchWithTitle()) {
                    // Example: on focus gain the title is shown with the tagged text and the
                    // ItemTextView is hidden; on loss the ItemTextView returns.
                    if (hasFocus) {
                        titleView.setVisibility(VISIBLE);
                        textView.setVisibility(GONE);
                        if (title != null) {
                            titleView.setText(title);
                        } else {
                            titleView.setText("");
                        }
                    } else {
                        titleView.setVisibility(GONE);
                        textView.setVisibility(VISIBLE);
                    }

                    if (titleView.getVisibility() == VISIBLE) {
                        if (hasFocus) {
                            // restart the marquee by toggling selection
                            if (titleView.isSelected()) {
                                titleView.setSelected(false);
                            }
                            titleView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    titleView.setSelected(true);
                                }
                            }, 100);
                        } else {
                            titleView.setSelected(false);
                        }
                    }
                }
            } else {
                // Unlike the ConstraintLayout variant, nothing happens when only the text view is
                // present.
                titleView.setVisibility(GONE);
                textView.setVisibility(GONE);
            }
        }
    }
}
