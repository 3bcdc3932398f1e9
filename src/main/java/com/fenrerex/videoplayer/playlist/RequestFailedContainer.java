/*
 * Error-status view inflated from a layout; setTitle ignores a null or empty title, so the
 * layout's own message stays in place unless a real text is given.
 */
package com.fenrerex.videoplayer.playlist;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import tv.player.res.IdRes;
import tv.player.res.LayoutRes;

public class RequestFailedContainer extends FrameLayout {
    private TextView tvTitle;

    public RequestFailedContainer(@NonNull Context context) {
        this(context, null);
    }

    public RequestFailedContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(LayoutRes.vp_fragment_error_status, this);
        tvTitle = view.findViewById(IdRes.vp_err_msg);
    }

    public void setTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            return;
        }
        tvTitle.setText(title);
    }
}
