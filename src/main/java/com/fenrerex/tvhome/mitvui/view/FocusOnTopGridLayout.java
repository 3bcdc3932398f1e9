/*
 * A GridLayout subclass whose only member, the three-argument constructor, passes the attributes
 * and default style straight to GridLayout.
 */
package com.fenrerex.tvhome.mitvui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridLayout;

/**
 * Grid layout base of the focus grids.
 */
public class FocusOnTopGridLayout extends GridLayout {

    public FocusOnTopGridLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
