package com.fenrerex.tvhome.common.focus;

import android.view.View;

public class FocusHelper {

    /**
     * A view can take focus when it is shown and focusable.
     */
    public static boolean isFocusCandidate(View view) {
        return view != null && view.isShown() && view.isFocusable();
    }
}
