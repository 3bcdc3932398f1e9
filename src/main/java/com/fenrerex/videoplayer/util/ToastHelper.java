package com.fenrerex.videoplayer.util;

import android.widget.Toast;

import com.fenrerex.tvhome.util.AppContextHolder;

/**
 * Short toasts on the application context.
 */
public class ToastHelper {

    public static void show(int resId) {
        Toast.makeText(AppContextHolder.getContext(), resId, Toast.LENGTH_SHORT).show();
    }
}
