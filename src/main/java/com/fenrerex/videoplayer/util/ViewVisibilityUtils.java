/*
 * A view counts as fully visible only when it is shown and its locally visible rectangle matches
 * its full width and height.
 */
package com.fenrerex.videoplayer.util;

import android.graphics.Rect;
import android.view.View;

/**
 * Whether a view is wholly on screen.
 */
public class ViewVisibilityUtils {

    public static boolean isCompletelyVisible(View view) {
        Rect rect = new Rect();
        return view.isShown() && view.getLocalVisibleRect(rect)
                && rect.width() == view.getWidth() && rect.height() == view.getHeight();
    }
}
