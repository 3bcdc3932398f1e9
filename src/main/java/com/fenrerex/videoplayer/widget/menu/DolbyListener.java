package com.fenrerex.videoplayer.widget.menu;

/**
 * Dolby audio turned on or off in the menu.
 */
public interface DolbyListener {
    void onDolbyAudioChanged(boolean enabled);
}
