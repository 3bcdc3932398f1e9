/*
 * Keeps one focus frame view and moves it from one focused ViewGroup to the next by adding it to
 * that view's overlay. attach first takes the frame off the previous host, so at most one host
 * carries it at a time. The frame view is reused across hosts and made again only when a host has
 * a different Context.
 */
package com.fenrerex.tvhome.mitvui.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fenrerex.tvhome.mitvui.view.FocusEffectView;

/**
 * Puts the one focus frame over the focused item: attach lays it over a view's overlay, detach
 * takes it off.
 */
public class FocusEffectManager {

    private static FocusEffectManager instance;
    private FocusEffectView effectView;
    private ViewGroup host;

    public static FocusEffectManager getInstance(Context context) {
        if (instance == null) {
            instance = new FocusEffectManager();
        }
        return instance;
    }

    public void attach(View view) {
        if (!(view instanceof ViewGroup)) {
            return;
        }
        detach(host);
        if (effectView == null || effectView.getContext() != view.getContext()) {
            effectView = new FocusEffectView(view.getContext());
        }
        host = (ViewGroup) view;
        // The frame takes the view's size at attach time; a view not yet laid out gives a 0 by 0
        // frame.
        effectView.layout(0, 0, view.getWidth(), view.getHeight());
        host.getOverlay().add(effectView);
    }

    public void detach(View view) {
        // Only the current host can detach; null or any other view leaves the frame where it is.
        if (view != null && view == host) {
            host.getOverlay().remove(effectView);
            host = null;
        }
    }
}
