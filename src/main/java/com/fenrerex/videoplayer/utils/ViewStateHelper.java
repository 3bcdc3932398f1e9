package com.fenrerex.videoplayer.utils;

import android.app.Activity;
import android.view.View;

/**
 * Shows one of a screen's four state views: 1 the content, 2 loading, 3 the network failed,
 * 4 the request failed.
 */
public class ViewStateHelper {

    public static final int STATE_CONTENT = 1;
    public static final int STATE_LOADING = 2;
    public static final int STATE_NETWORK_FAILED = 3;
    public static final int STATE_REQUEST_FAILED = 4;

    private final View[] mViews;

    public ViewStateHelper(Activity activity, View content, View loading, View requestFailed, View networkFailed) {
        mViews = new View[] {content, loading, networkFailed, requestFailed};
    }

    public void setState(int state) {
        for (int i = 0; i < mViews.length; i++) {
            if (mViews[i] != null) {
                mViews[i].setVisibility(i + 1 == state ? View.VISIBLE : View.GONE);
            }
        }
    }
}
