package com.fenrerex.videoplayer.controller;

/**
 * Voice commands to the player overlay; true when the command was handled.
 */
public interface VoiceMediaController {
    boolean OnVoiceMediaControl(String operate, Object... params);
}
