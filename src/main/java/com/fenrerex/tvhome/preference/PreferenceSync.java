package com.fenrerex.tvhome.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.miui.videoplayer.common.PlayerPreference;

import java.util.Map;

/**
 * Copies the settings screen's choices into the player's preferences, where the player reads its
 * settings.
 */
public class PreferenceSync {

    private static final PreferenceSync sInstance = new PreferenceSync();

    public static PreferenceSync getInstance() {
        return sInstance;
    }

    public void sync(Context context, SharedPreferences prefs) {
        PlayerPreference playerPreference = PlayerPreference.getInstance(context);
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            // The player's store keeps strings only; the list choices are strings.
            if (entry.getValue() instanceof String) {
                playerPreference.put(entry.getKey(), (String) entry.getValue());
            }
        }
    }
}
