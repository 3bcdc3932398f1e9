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

    /**
     * Draws the focus rectangle behind or over the children in dispatchDraw, depending on
     * drawChildrenFirst.
     */
    private FocusRectHelper focusHelper = new FocusRectHelper(this);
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
            // Identity comparison: only the cached Boolean.TRUE matches, which autoboxing a
            // literal true in setTag produces; a separately constructed Boolean would not.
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

    @Override
    public void dispatchSetSelected(boolean pressed) {
        // Only visible children take the new selected state; hidden ones keep their old state and
        // may not match after being shown.
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View v = getChildAt(i);
            if(v.getVisibility() == VISIBLE) {
                getChildAt(i).setSelected(pressed);
            }
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        updateFocusVisuals(this, gainFocus);
    }

    /**
     * Shared by onFocusChanged for gain and loss. Runs the focus effect, resets the grid focus
     * flags, then swaps the title and text views.
     */
    public static final void updateFocusVisuals(final View view, boolean hasFocus) {
        // A view holding its own di_focus_effect child handles the effect itself, so the shared
        // FocusEffectManager is neither attached nor detached.
        if (view.findViewById(DisplayItemKeys.di_focus_effect) == null) {
            FocusEffectManager fs = FocusEffectManager.getInstance(view.getContext());
            if (hasFocus) {
                if (fs != null) {
                    fs.attach(view);
                }
            } else {
                if (fs != null) {
                    fs.detach(view);
                }
            }
        }

        // Reset on every focus change, gained or lost.
        FocusVerticalGridView.resetFocusFlags();

        TextView tv = view.findViewById(DisplayItemKeys.di_title);
        ItemTextView it = view.findViewById(DisplayItemKeys.di_text);

        if (tv != null && it != null) {
            final CharSequence title = (CharSequence) tv.getTag(DisplayItemKeys.text_view_title);
            // With no title tag both title and text are hidden, whatever the focus state.
            if (!TextUtils.isEmpty(title)) {
                if (it.canSwitchWithTitle()) {
                    if (hasFocus) {
                        tv.setVisibility(VISIBLE);
                        it.setVisibility(GONE);
                        if (title != null) {
                            tv.setText(title);
                        } else {
                            tv.setText("");
                        }
                    } else {
                        tv.setVisibility(GONE);
                        it.setVisibility(VISIBLE);
                    }

                    // TextView runs its marquee only while selected. Clearing selection and
                    // setting it again after 100 ms restarts the scroll from the start.
                    if (tv.getVisibility() == VISIBLE) {
                        if (hasFocus) {
                            // restart the marquee by toggling selection
                            if (tv.isSelected()) {
                                tv.setSelected(false);
                            }
                            tv.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    tv.setSelected(true);
                                }
                            }, 100);
                        } else {
                            tv.setSelected(false);
                        }
                    }
                }
            } else {
                tv.setVisibility(GONE);
                it.setVisibility(GONE);
            }
        } else if (it != null) {
            it.setVisibility(GONE);
        }
    }
}
