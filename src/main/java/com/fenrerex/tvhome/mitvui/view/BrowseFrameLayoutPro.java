/*
 * A switch turns off BrowseFrameLayout's focus handling. When it is off, focus search goes
 * straight to the parent, and focus entering the layout goes to the first child that takes it.
 */
package com.fenrerex.tvhome.mitvui.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.leanback.widget.BrowseFrameLayout;

/**
 * A BrowseFrameLayout whose focus listeners can be switched off, so focus moves as in a plain
 * frame.
 */
public class BrowseFrameLayoutPro extends BrowseFrameLayout {

    private boolean handleFocus = true;

    public BrowseFrameLayoutPro(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHandleFocus(boolean handleFocus) {
        this.handleFocus = handleFocus;
    }

    @Override
    public View focusSearch(View focused, int direction) {
        if (!handleFocus) {
            // With no parent there is no next view, so focus stays where it is.
            return getParent() != null ? getParent().focusSearch(focused, direction) : null;
        }
        return super.focusSearch(focused, direction);
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        if (!handleFocus) {
            // Children are tried in index order, so the first focusable child wins whatever the
            // direction or previous rectangle.
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i).requestFocus(direction, previouslyFocusedRect)) {
                    return true;
                }
            }
            return false;
        }
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }
}
