/*
 * Lays out a focusable grid whose children get focus before the grid itself. When focus enters, it
 * picks a child by direction: the lowest-reaching visible child when coming from below, otherwise
 * the first or last child that accepts it. The focused child is drawn last so it overlaps its
 * neighbours.
 */
package com.fenrerex.tvhome.mitvui.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;

public class FocusGridLayout extends FocusOnTopGridLayout {
    public FocusGridLayout(Context context) {
        this(context, null, 0);
    }

    public FocusGridLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FocusGridLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Needed for getChildDrawingOrder to be consulted at all.
        setChildrenDrawingOrderEnabled(true);

        setFocusable(true);
        setFocusableInTouchMode(true);

        // The grid keeps focus only when no descendant accepts it.
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        // Drawing order depends on which child is focused, so a focus change must trigger a
        // redraw.
        invalidate();
    }

    @Override
    public boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        final int count = getChildCount();
        // The flag test is bitwise. FOCUS_LEFT (0x11) and FOCUS_BACKWARD (0x01) share a bit with
        // FOCUS_UP (0x21), so they also take this branch. FOCUS_RIGHT and FOCUS_DOWN do not.
        if ((direction & View.FOCUS_UP) != 0) {
            // coming from below: focus the visible child that reaches lowest
            int index;
            Rect foundRect = new Rect();
            if (getChildCount() == 0) {
                return false;
            }
            getChildAt(0).getFocusedRect(foundRect);
            offsetDescendantRectToMyCoords(getChildAt(0), foundRect);
            index = 0;
            for (int i = 1; i != count; ++i) {
                if (getChildAt(i).getVisibility() == View.VISIBLE) {
                    Rect newRect = new Rect();
                    getChildAt(i).getFocusedRect(newRect);
                    offsetDescendantRectToMyCoords(getChildAt(i), newRect);
                    // Only a strictly lower bottom edge replaces the candidate, so among equal
                    // bottoms the earliest child wins.
                    if (newRect.bottom > foundRect.bottom) {
                        index = i;
                        foundRect = newRect;
                    }
                }
            }
            if (index >= count || !getChildAt(index).requestFocus(direction, previouslyFocusedRect)) {
                return false;
            }
            return true;
        } else {
            int increment;
            int end;
            int index;
            // FOCUS_RIGHT (0x42) and FOCUS_DOWN (0x82) share the 0x02 bit with FOCUS_FORWARD, so
            // they scan first to last. Any direction with neither bit set scans last to first.
            if ((direction & View.FOCUS_FORWARD) != 0) {
                index = 0;
                end = count;
                increment = 1;
            } else {
                index = count - 1;
                end = -1;
                increment = -1;
            }
            for (int i = index; i != end; i += increment) {
                View child = getChildAt(i);
                if ((child.getVisibility() == View.VISIBLE)
                        && child.requestFocus(direction, previouslyFocusedRect)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // draw the focused child last so it stays on top
        View focused = getFocusedChild();
        if (focused == null) {
            return i;
        }

        // Example with 4 children and child 1 focused: i = 0,1,2,3 maps to 0,3,2,1. Children after
        // the focused one are drawn in reverse, and the focused child comes last.
        int focusIndex = indexOfChild(focused);
        if (i < focusIndex) {
            return i;
        }

        if (i < childCount - 1) {
            return focusIndex + childCount - 1 - i;
        }
        return focusIndex;
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        return super.onSaveInstanceState();
    }
}
