/*
 * Adds to DoubleLayerLayout a loading label whose text can be set after a delay. showTextDelayed
 * stores the string resource and reposts one shared updater, so a newer call replaces a pending
 * one. The updater holds the layout only weakly and does nothing once it has been collected.
 */
package com.fenrerex.tvhome.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.fenrerex.tvhome.IdRes;

import java.lang.ref.WeakReference;

public class ProgressLayout extends DoubleLayerLayout {

    /**
     * One instance is reused for every post, which lets removeCallbacks find and cancel the
     * pending one.
     */
    private final TextUpdater textUpdater = new TextUpdater(this);
    @StringRes
    private int loadingTextRes = -1;

    private TextView loadingText;

    public ProgressLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void applyLoadingText() {
        if (loadingTextRes == -1) {
            return;
        }
        loadingText.setText(loadingTextRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The label is looked up only here, after inflation has added the children.
        loadingText = findViewById(IdRes.loading_text);
    }

    public void showTextDelayed(int res, long delay) {
        this.loadingTextRes = res;
        // Cancelling first ensures only the latest resource and delay apply; at most one update is
        // pending.
        removeCallbacks(textUpdater);
        postDelayed(textUpdater, delay);
    }

    /**
     * avoid memory leak
     */
    private static class TextUpdater implements Runnable {

        private WeakReference<ProgressLayout> layoutRef;

        @Override
        public void run() {
            ProgressLayout progressLayout = layoutRef.get();
            if (null != progressLayout) {
                progressLayout.applyLoadingText();
            }
        }

        private TextUpdater(ProgressLayout layout) {
            layoutRef = new WeakReference<>(layout);
        }
    }
}
