package com.fenrerex.tvhome.tv;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the TV's live-TV app link: the intent that opens an input source full screen in
 * the live-TV app; null for no source.
 */
public class TV_Link_Intent_Factory {
    public static final String ACTION_PLAY_SOURCE = "com.fenrerex.tv.action.PLAY_SOURCE";

    public static Intent createIntent(Context context, int source) {
        if (source < 0) {
            return null;
        }
        return new Intent(ACTION_PLAY_SOURCE).putExtra("source", source).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
