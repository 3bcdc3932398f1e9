package com.miui.videoplayer.common;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.view.Display;

/**
 * The TV's display as the player asks about it (its mode and HDR capabilities), fetched once.
 */
public class DisplayInformationFetcher {

    private static DisplayInformationFetcher sInstance;

    private final Display mDisplay;

    private DisplayInformationFetcher(Context context) {
        DisplayManager dm = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        mDisplay = dm != null ? dm.getDisplay(Display.DEFAULT_DISPLAY) : null;
    }

    public static synchronized DisplayInformationFetcher getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DisplayInformationFetcher(context.getApplicationContext());
        }
        return sInstance;
    }
}
