/*
 * A FrameLayout that holds the player controls and, on every key event, first moves focus into its
 * gesture listener when that listener is a ViewGroup without focus, then runs the normal dispatch.
 * Each constructor touches the display-information singleton through the application context. The
 * listener is set from outside and read only here, for that focus step and for hasGestureListener.
 */
package com.fenrerex.videoplayer.controller;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.miui.video.util.DKLog;
import com.miui.videoplayer.common.DisplayInformationFetcher;
import com.fenrerex.tvhome.util.AppContextHolder;

public class ControllerView extends FrameLayout {

    public ControllerView(Context context) {
        super(context);
        initDisplayInformation();
    }

    public ControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDisplayInformation();
    }

    public ControllerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDisplayInformation();
    }

    /**
     * Only the side effect of getInstance is wanted; the returned object is not kept.
     */
    private void initDisplayInformation() {
        DisplayInformationFetcher.getInstance(AppContextHolder.getContext());
    }

    public interface GestureListener {}
    private GestureListener gestureListener;

    public boolean hasGestureListener() {
        return gestureListener != null;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        DKLog.i("ControllerView", "dispatchKeyEvent, " + event + ", mGestureListener: " + gestureListener);
        // The instanceof check guards the cast, since GestureListener declares no view methods;
        // focus moves before super runs, so the dispatch that follows sees the listener already
        // focused.
        if (gestureListener != null && gestureListener instanceof ViewGroup && !((ViewGroup)gestureListener).hasFocus()) {
            ((ViewGroup)gestureListener).requestFocus();
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        DKLog.i("ControllerView", "onFocusChanged, gainFocus: " + gainFocus);
    }

    public void setGestureListener(GestureListener gestureListener) {
        DKLog.i("ControllerView", "setGestureListener: " + gestureListener);
        this.gestureListener = gestureListener;
    }
}
