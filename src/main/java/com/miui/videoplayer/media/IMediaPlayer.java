/*
 * The player's view of a decoder: a data source, a display target, playback control, size queries
 * and listener setters that mirror android.media.MediaPlayer. A video view can drive
 * SystemMediaPlayer or another engine through this one type, and each listener receives the
 * IMediaPlayer that raised the event rather than the engine underneath.
 */
package com.miui.videoplayer.media;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.Map;

/**
 * A media player: the decoder behind the player's video views.
 */
public interface IMediaPlayer {

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface OnBufferingUpdateListener {
        void onBufferingUpdate(IMediaPlayer mp, int percent);
    }

    interface OnSeekCompleteListener {
        void onSeekComplete(IMediaPlayer mp);
    }

    interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(IMediaPlayer mp, int width, int height);
    }

    interface OnErrorListener {
        /**
         * Returns whether the listener handled the error.
         */
        boolean onError(IMediaPlayer mp, int what, int extra);
    }

    interface OnInfoListener {
        /**
         * Returns whether the listener handled the info event.
         */
        boolean onInfo(IMediaPlayer mp, int what, int extra);
    }

    void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException;

    void setDisplay(SurfaceHolder holder);

    void setSurface(Surface surface);

    void prepareAsync();

    void start();

    void pause();

    void stop();

    void reset();

    void release();

    /**
     * msec is a position in milliseconds from the start.
     */
    void seekTo(int msec);

    boolean isPlaying();

    /**
     * Positions and durations here are in milliseconds, the same unit seekTo takes.
     */
    int getCurrentPosition();

    int getDuration();

    int getVideoWidth();

    int getVideoHeight();

    /**
     * Plays faster or slower; 1 is the normal speed.
     */
    void setPlaybackSpeed(float speed);

    /**
     * Each setter replaces the listener set before; SystemMediaPlayer clears its callback when
     * given null.
     */
    void setOnPreparedListener(OnPreparedListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnBufferingUpdateListener(OnBufferingUpdateListener listener);

    void setOnSeekCompleteListener(OnSeekCompleteListener listener);

    void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);

    void setOnErrorListener(OnErrorListener listener);

    void setOnInfoListener(OnInfoListener listener);
}
