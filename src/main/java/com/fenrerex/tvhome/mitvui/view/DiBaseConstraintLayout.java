/*
 * Keeps a ConstraintLayout item's focus visuals in step with its focus. dispatchDraw paints a
 * FocusRectHelper rectangle while the focus_rect tag holds Boolean.TRUE. Each focus gain or loss
 * goes to the static updateFocusVisuals. That method attaches or detaches the shared
 * FocusEffectManager effect, resets FocusVerticalGridView's flags and swaps a title view with an
 * ItemTextView, so the title shows only while the item is focused.
 */
package com.fenrerex.tvhome.mitvui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.fenrerex.tvhome.common.DisplayItemKeys;
import com.fenrerex.tvhome.mitvui.widget.FocusEffectManager;
import com.fenrerex.tvhome.mitvui.widget.ItemTextView;

public class DiBaseConstraintLayout extends ConstraintLayout {

    private FocusRectHelper focusHelper = new FocusRectHelper(this);
    /**
     * Only assigned here, so in this class dispatchDraw always paints the focus rectangle beneath
     * the children.
     */
    private boolean drawChildrenFirst = false;

    public DiBaseConstraintLayout(Context context) {
        this(context, null);
    }

    public DiBaseConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setId(int id) {
        super.setId(id);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        if(drawChildrenFirst){
            super.dispatchDraw(canvas);
            // Compared by reference: an autoboxed true is Boolean.TRUE, so setTag(key, true) turns
            // the rectangle on, while null or any other value leaves it undrawn.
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
     * Unlike the default ViewGroup pass-down, INVISIBLE or GONE children keep whatever selected
     * state they had.
     */
    @Override
    public void dispatchSetSelected(boolean selected) {
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if(child.getVisibility() == VISIBLE) {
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
        // findViewById also matches the view itself. Items that already hold a di_focus_effect
        // view skip the shared effect, and a null manager skips both attach and detach.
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

        TextView titleView = view.findViewById(DisplayItemKeys.di_title);
        ItemTextView textView = view.findViewById(DisplayItemKeys.di_text);

        if (titleView != null && textView != null) {
            // The title comes from a tag, not from the view's current text, so it survives the
            // view being hidden. An empty or missing tag hides both views.
            final CharSequence title = (CharSequence) titleView.getTag(DisplayItemKeys.text_view_title);
            if (!TextUtils.isEmpty(title)) {
                if (textView.canSwitchWithTitle()) {
                    // On gain the title becomes VISIBLE and the text GONE, and on loss the
                    // reverse. When canSwitchWithTitle is false, neither view is touched.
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
                titleView.setVisibility(GONE);
                textView.setVisibility(GONE);
            }
        } else if (textView != null) {
            textView.setVisibility(GONE);
        }
    }
}
