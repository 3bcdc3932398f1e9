/*
 * Gives a view's width or height from the best source there is before or after layout, and the
 * screen size from the application's display metrics.
 */
package com.miui.video.util;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.fenrerex.tvhome.util.AppContextHolder;

/**
 * View sizes.
 */
public class ViewUtils {

    /**
     * The laid-out height, else the fixed height of its layout params, else its measured height.
     */
    public static int measureViewHeight(View view) {
        // getHeight stays 0 until the view has been laid out, which sends the lookup on to the
        // next sources.
        if (view.getHeight() > 0) {
            return view.getHeight();
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // MATCH_PARENT and WRAP_CONTENT are negative constants, so only a fixed size in pixels
        // passes this test.
        if (lp != null && lp.height > 0) {
            return lp.height;
        }
        // Measuring with no limit gives the size the view asks for, and it overwrites the view's
        // measured size.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        return view.getMeasuredHeight();
    }

    public static int measureViewWidth(View view) {
        if (view.getWidth() > 0) {
            return view.getWidth();
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null && lp.width > 0) {
            return lp.width;
        }
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        return view.getMeasuredWidth();
    }

    private static DisplayMetrics metrics() {
        return AppContextHolder.getContext().getResources().getDisplayMetrics();
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }
}
