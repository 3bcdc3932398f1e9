/*
 * Centred retry panel that covers its parent: tapping anywhere on the frame calls the registered
 * OnRetryLoadListener with this view, and the title can be set from a resource or a string.
 */
package com.fenrerex.tvhome.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenrerex.tvhome.IdRes;
import com.fenrerex.tvhome.LayoutRes;

public class RetryView extends FrameLayout {
    private TextView titleView;

    public RetryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupViews();
    }

    public RetryView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void setupViews() {
        // Inflated with no parent, so it gets wrap-content params with centre gravity before being
        // added; the frame around it still receives the click.
        View retryView = inflate(getContext(), LayoutRes.reload_view_dark, null);
        titleView = retryView.findViewById(IdRes.retry_view_title);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a tap does nothing.
                if (onRetryLoadListener != null) {
                    onRetryLoadListener.onRetry(v);
                }
            }
        });
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        retryView.setLayoutParams(lp);
        addView(retryView);
    }

    public interface OnRetryLoadListener {
        void onRetry(View v);
    }

    public void setOnRetryLoadListener(OnRetryLoadListener onRetryLoadListener) {
        this.onRetryLoadListener = onRetryLoadListener;
    }

    /**
     * Both setters skip the call when no title view was found in the inflated layout.
     */
    public void setTitle(int resourceId) {
        if (titleView != null)
            titleView.setText(resourceId);
    }

    public void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * Public, so callers may also assign it directly instead of using the setter.
     */
    public OnRetryLoadListener onRetryLoadListener;
}
