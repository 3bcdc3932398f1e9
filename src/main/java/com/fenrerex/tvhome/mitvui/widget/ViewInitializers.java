package com.fenrerex.tvhome.mitvui.widget;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

/**
 * Sets up item views as they are made.
 */
public class ViewInitializers {

    public interface ItemViewInitializer {
        void onInitializeView(View view);
    }

    /**
     * Makes the view focusable; a text view gets at most maxLines lines, ended with an ellipsis,
     * and with focusScale it grows 10% while focused.
     */
    public static class DefaultItemViewInitializer implements ItemViewInitializer {
        private final int maxLines;
        private final boolean focusScale;

        public DefaultItemViewInitializer(int maxLines, boolean focusScale) {
            this.maxLines = maxLines;
            this.focusScale = focusScale;
        }

        @Override
        public void onInitializeView(View view) {
            view.setFocusable(true);
            if (view instanceof TextView) {
                ((TextView) view).setMaxLines(maxLines);
                ((TextView) view).setEllipsize(TextUtils.TruncateAt.END);
            }
            if (focusScale) {
                view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        v.animate().scaleX(hasFocus ? 1.1f : 1f).scaleY(hasFocus ? 1.1f : 1f);
                    }
                });
            }
        }
    }
}
