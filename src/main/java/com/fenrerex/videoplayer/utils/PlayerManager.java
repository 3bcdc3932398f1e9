/*
 * A process-wide singleton that requests lasting audio focus on the music stream in init() and
 * abandons it in release(). Both calls use one listener, so the abandon matches the request.
 */
package com.fenrerex.videoplayer.utils;

import android.content.Context;
import android.media.AudioManager;

import com.fenrerex.tvhome.util.AppContextHolder;

/**
 * Holds the audio focus for the player while a player screen is open, so other apps' sound
 * stops.
 */
public class PlayerManager {

    private static final PlayerManager INSTANCE = new PlayerManager();

    /**
     * Focus changes are ignored, so losing focus to another app does not pause playback here. This
     * same instance must be passed when focus is abandoned.
     */
    private final AudioManager.OnAudioFocusChangeListener mFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
        }
    };

    public static PlayerManager getInstance() {
        return INSTANCE;
    }

    private AudioManager getAudioManager() {
        return (AudioManager) AppContextHolder.getContext().getSystemService(Context.AUDIO_SERVICE);
    }

    public void init() {
        getAudioManager().requestAudioFocus(mFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    public void release() {
        getAudioManager().abandonAudioFocus(mFocusListener);
    }
}
