package com.fenrerex.tvhome.player.callback;

/**
 * Stand-in for the TV home's media engine callback: the engine's own events beyond the
 * IMediaPlayer listeners. The engine here (MediaPlayer2 on android.media.MediaPlayer) has none.
 */
public interface PlayerCallback {
}
