package com.fenrerex.tvhome.player;

import android.content.Context;

import com.fenrerex.tvhome.player.callback.PlayerCallback;
import com.miui.videoplayer.media.SystemMediaPlayer;

/**
 * Stand-in for the TV home's media engine: the platform's android.media.MediaPlayer, through the
 * player's SystemMediaPlayer. It keeps the callback it is given.
 */
public class MediaPlayer2 extends SystemMediaPlayer {

    private PlayerCallback mCallback;

    public MediaPlayer2(Context context) {
    }

    public void setCallback(PlayerCallback callback) {
        mCallback = callback;
    }
}
