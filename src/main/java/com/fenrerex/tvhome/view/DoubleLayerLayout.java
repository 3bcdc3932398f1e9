package com.fenrerex.tvhome.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A frame whose children lie in layers over each other, the later over the earlier.
 */
public class DoubleLayerLayout extends FrameLayout {

    public DoubleLayerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
