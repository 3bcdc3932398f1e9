package com.miui.videoplayer.media;

import android.os.Bundle;

import com.miui.videoplayer.model.ResolutionInfo;

import java.util.List;

/**
 * Playback control of the player engine.
 */
public interface MediaPlayerControl {

    void start();

    void pause();

    boolean isPlaying();

    void seekTo(int position);

    int getCurrentPosition();

    int getDuration();

    boolean canPause();

    boolean canSeekBackward();

    boolean canSeekForward();

    /**
     * Prepared and not in error or closed.
     */
    boolean isInPlaybackState();

    boolean isAdsPlaying();

    List<ResolutionInfo> getSupportedResolutions();

    int getCurrentResolution();

    /**
     * An engine command by number with its arguments; the answer, or null when the engine does not
     * know the command.
     */
    Bundle invoke(int command, Object... args);
}
