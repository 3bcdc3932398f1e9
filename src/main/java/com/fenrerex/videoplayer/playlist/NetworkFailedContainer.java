package com.fenrerex.videoplayer.playlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import tv.player.res.LayoutRes;

/**
 * The view shown when the play list could not be loaded for want of a network.
 */
public class NetworkFailedContainer extends FrameLayout {

    public NetworkFailedContainer(@NonNull Context context) {
        this(context, null);
    }

    public NetworkFailedContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(LayoutRes.vp_network_failed_status, this);
    }
}
