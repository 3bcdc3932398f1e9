package com.fenrerex.tvhome.tv;

import mitv.tv.SourceManager;

/**
 * The TV surface's link to the platform's input source service.
 */
public class SurfaceViewHelper {

    public static void addSourceChangeListener(SourceManager.OnSourceChangeListener listener) {
        SourceManager.getInstance().addSourceChangeListener(listener);
    }

    public static void removeSourceChangeListener(SourceManager.OnSourceChangeListener listener) {
        SourceManager.getInstance().removeSourceChangeListener(listener);
    }
}
