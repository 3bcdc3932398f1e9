package com.fenrerex.videoplayer.voice;

import android.provider.Settings;

import com.fenrerex.tvhome.util.AppContextHolder;

/**
 * Whether the TV's voice mode (numbered items, spoken replies) is on: the global setting
 * "voice_mode_enabled" is 1.
 */
public class VoiceModeUtils {

    public static boolean isVoiceModeEnabled() {
        return Settings.Global.getInt(AppContextHolder.getContext().getContentResolver(), "voice_mode_enabled", 0) == 1;
    }
}
