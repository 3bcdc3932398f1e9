package com.fenrerex.tvhome.widget.menu;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * The vertical scroller of a menu page.
 */
public class MenuScroller extends ScrollView {

    private final Rect childRect = new Rect();

    public MenuScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Scrolls just enough to show the child whole. Returns false when the view is not inside this
     * scroller.
     */
    public boolean scrollToChild(View child) {
        View view = child;
        while (view != null && view != this) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        if (child == null || view == null) {
            return false;
        }
        child.getDrawingRect(childRect);
        offsetDescendantRectToMyCoords(child, childRect);
        int delta = computeScrollDeltaToGetChildRectOnScreen(childRect);
        if (delta != 0) {
            scrollBy(0, delta);
        }
        return true;
    }
}
