/*
 * Plays one video address at a time on a TextureView, using a SystemMediaPlayer that is made
 * afresh by each setVideoPath and prepared asynchronously. Calls to start and seekTo that arrive
 * before preparation are recorded in startWhenPrepared and seekWhenPrepared, and onPrepared
 * applies them, seeking first and then starting. The player and the drawing surface can appear in
 * either order: whichever comes second attaches the surface to the player. Until the player is
 * prepared, and again after an error or release, the query methods return 0 or false and the
 * control methods only record what was asked.
 */
package com.fenrerex.tvhome;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

import com.miui.videoplayer.media.IMediaPlayer;
import com.miui.videoplayer.media.SystemMediaPlayer;

/**
 * The ad's video: plays one address on the platform player and draws it once the surface is
 * there. Like android.widget.VideoView, start and seekTo called before the player is prepared
 * take effect when it is.
 */
public class FullScreenVideoView extends TextureView implements TextureView.SurfaceTextureListener {
    private static final String TAG = "FullScreenVideoView";

    /**
     * Null before the first setVideoPath and after release.
     */
    private IMediaPlayer player;
    private Surface surface;
    /**
     * Set true only in onPrepared and false on error or release; every direct call on the player
     * from outside checks it first.
     */
    private boolean prepared;
    private boolean startWhenPrepared;
    /**
     * Position in milliseconds from the last seekTo. Neither release nor setVideoPath clears it,
     * so it also applies to the next address prepared; only values above 0 cause a seek.
     */
    private int seekWhenPrepared;
    private IMediaPlayer.OnPreparedListener onPreparedListener;
    private IMediaPlayer.OnInfoListener onInfoListener;
    private IMediaPlayer.OnCompletionListener onCompletionListener;
    private IMediaPlayer.OnErrorListener onErrorListener;

    public FullScreenVideoView(Context context) {
        this(context, null);
    }

    public FullScreenVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    /**
     * Opens the address (a file path or URL) and prepares it; an address that cannot be opened
     * reaches the error listener.
     */
    public void setVideoPath(String path) {
        // Releasing first frees the previous player and resets prepared, so the new player counts
        // as unprepared until its own onPrepared runs.
        release();
        player = new SystemMediaPlayer();
        player.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                prepared = true;
                // The seek comes before start so that playback begins at the pending position, for
                // example at 5000 ms after seekTo(5000). The outside listener then sees a player
                // that is already running.
                if (seekWhenPrepared > 0) {
                    mp.seekTo(seekWhenPrepared);
                }
                if (startWhenPrepared) {
                    mp.start();
                }
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(mp);
                }
            }
        });
        player.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                // With no listener this returns false, which tells the player that the info was
                // not handled.
                return onInfoListener != null && onInfoListener.onInfo(mp, what, extra);
            }
        });
        player.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                // Clearing the flag keeps a finished video from making the next prepared address
                // start on its own.
                startWhenPrepared = false;
                if (onCompletionListener != null) {
                    onCompletionListener.onCompletion(mp);
                }
            }
        });
        player.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                // After an error, control calls only record their requests again and the queries
                // return 0.
                prepared = false;
                return onErrorListener != null && onErrorListener.onError(mp, what, extra);
            }
        });
        try {
            player.setDataSource(getContext(), Uri.parse(path), null);
            // If the surface does not exist yet, onSurfaceTextureAvailable attaches it later.
            if (surface != null) {
                player.setSurface(surface);
            }
            player.prepareAsync();
        } catch (Exception e) {
            // When setDataSource or prepareAsync throws, the player stays in place but unprepared.
            // The error listener gets MEDIA_ERROR_UNKNOWN with extra 0, just as it would for a
            // playback error.
            Log.w(TAG, "cannot open " + path, e);
            if (onErrorListener != null) {
                onErrorListener.onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    public void start() {
        // The wish is recorded even when the player is already prepared, so that a later
        // re-preparation also starts.
        startWhenPrepared = true;
        if (prepared) {
            player.start();
        }
    }

    public void pause() {
        startWhenPrepared = false;
        // pause clears the start wish before it checks state, so a pending start is cancelled even
        // when nothing is playing yet.
        if (prepared && player.isPlaying()) {
            player.pause();
        }
    }

    public void seekTo(int msec) {
        seekWhenPrepared = msec;
        if (prepared) {
            player.seekTo(msec);
        }
    }

    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    public int getDuration() {
        return prepared ? player.getDuration() : 0;
    }

    public int getCurrentPosition() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        // Reset even when there was no player, so the queries return 0 afterwards.
        prepared = false;
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        onInfoListener = listener;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        onErrorListener = listener;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // The surface is kept for players created later, and it is also given to the current
        // player if there is one.
        surface = new Surface(surfaceTexture);
        if (player != null) {
            player.setSurface(surface);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // The player is detached before the surface is released, so it never draws into a released
        // surface.
        if (player != null) {
            player.setSurface(null);
        }
        surface.release();
        surface = null;
        // Returning true lets TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
