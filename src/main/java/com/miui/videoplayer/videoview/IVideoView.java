package com.miui.videoplayer.videoview;

import android.os.Bundle;
import android.view.View;

import java.util.Map;

/**
 * The view the player engine draws the video in.
 */
public interface IVideoView {

    View asView();

    /**
     * Opens the address and starts playing it from startPosition (ms) once prepared.
     */
    void setDataSource(String url, Map<String, String> headers, int startPosition);

    int getVideoWidth();

    int getVideoHeight();

    /**
     * The size the view has on screen, in pixels.
     */
    int getViewWidth();

    int getViewHeight();

    boolean isAdsPlaying();

    /**
     * Stops and frees the engine; the view can take a new source afterwards.
     */
    void close();

    /**
     * An engine command by number with its arguments; the answer, or null when the engine does not
     * know the command.
     */
    Bundle invoke(int command, Object... args);
}
