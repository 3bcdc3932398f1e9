/*
 * Vertical focus grid that keeps DOWN presses from getting stuck: when the base search returns the
 * focused view itself, focus moves to a lower child instead.
 */
package com.fenrerex.tvhome.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.fenrerex.tvhome.mitvui.view.FocusVerticalGridView;

public class LocalAppVerticalGridView extends FocusVerticalGridView {
    public LocalAppVerticalGridView(Context context) {
        super(context);
    }

    public LocalAppVerticalGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LocalAppVerticalGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    /**
     * Scans children in index order; after meeting the focused child (unless it is the last),
     * returns the first later child whose top lies below the focused top, or null when there is
     * none.
     */
    private View findNextBelow(View focus) {
        boolean isBelow = false;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child == focus) {
                if(i != (childCount-1)){
                    isBelow = true;
                }
            } else if (isBelow && child.getTop() > focus.getTop()) {
                return child;
            }
        }
        return null;
    }

    @Override
    public View focusSearch(View focused, int direction) {
        View nextFocus = super.focusSearch(focused, direction);
        // Other directions, and DOWN moves the base search already resolves, pass through
        // unchanged.
        if (direction == FOCUS_DOWN && nextFocus == focused) {
            return findNextBelow(focused);
        }
        return nextFocus;
    }
}
