/*
 * Plays the flow ad's video from the URL held by FlowAdManager on a TextureView. It falls back to
 * a poster image when there is no URL or when playback completes. Playback starts only once the
 * texture's surface exists: onSurfaceTextureAvailable wraps the texture in a Surface, keeps it,
 * and calls startPlayback. startPlayback builds a MediaPlayer and prepares it asynchronously, with
 * this fragment as every listener. Prepared, error and surface-destroyed callbacks are forwarded
 * to the manager. The player is released in onDestroyView, and the Surface when the texture is
 * destroyed.
 */
package com.fenrerex.tvhome.ads.flowad;

import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.fenrerex.tvhome.IdRes;
import com.fenrerex.tvhome.LayoutRes;
import com.fenrerex.tvhome.app.BaseDialogFragment;

public class AdDialogFragment extends BaseDialogFragment implements TextureView.SurfaceTextureListener,
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {
    private MediaPlayer mediaPlayer;
    private TextureView textureView;
    private ImageView posterView;
    private Surface surface;
    private String playUrl;
    private FlowAdManager adManager;

    /**
     * The manager comes from getInstance(), so every instance of this dialog talks to the same
     * object.
     */
    public AdDialogFragment() {
        adManager = FlowAdManager.getInstance();
    }

    public static AdDialogFragment newInstance() {
        AdDialogFragment fragment = new AdDialogFragment();
        fragment.setStyle(STYLE_NORMAL, BaseDialogFragment.getDialogStyle());
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        Log.d("ad_dialog", "onCompletion");
        // The player is not released here; it stays allocated until onDestroyView.
        textureView.setVisibility(View.GONE);
        posterView.setVisibility(View.VISIBLE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(LayoutRes.ad_dialog, container, false);
        textureView = root.findViewById(IdRes.ad_video_view);
        posterView = root.findViewById(IdRes.ad_poster);
        playUrl = adManager.getPlayUrl();
        // With an empty or null URL the surface listener is never set, so no MediaPlayer is
        // created and onDestroyView finds nothing to release.
        if(!TextUtils.isEmpty(playUrl)) {
            textureView.setSurfaceTextureListener(this);
        } else {
            textureView.setVisibility(View.GONE);
            posterView.setVisibility(View.VISIBLE);
        }
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        adManager.onError(mp, what, extra);
        // Only error code -10006 restarts playback: the old player is stopped and released, then a
        // new one is built on the saved surface. Other codes only reach the manager.
        if(what == -10006) {
            if(mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            startPlayback(surface);
        }
        // Returning true marks the error handled, so MediaPlayer does not go on to call
        // onCompletion.
        return true;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        Log.d("ad_dialog", "onPrepared");
        adManager.onPrepared(mp);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        Log.d("ad_dialog", "onSurfaceTextureAvailable");
        Surface surface = new Surface(surfaceTexture);
        // The surface is kept so the error path can rebuild playback on it and so it can be
        // released when the texture is destroyed.
        this.surface = surface;
        startPlayback(surface);
    }

    private void startPlayback(Surface surface) {
        try {
            // Each call creates a new player and overwrites the field without releasing the
            // previous one.
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setDataSource(playUrl);
            mediaPlayer.setSurface(surface);
            // prepareAsync returns at once; onPrepared or onError arrives later through the
            // listeners set above.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // A setup failure such as a bad data source is only printed, leaving mediaPlayer
            // pointing at a player that was never prepared.
            e.printStackTrace();
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        Log.d("ad_dialog", "onSurfaceTextureDestroyed");
        // mediaPlayer may be null here if playback never started.
        adManager.onSurfaceDestroyed(mediaPlayer);
        if (this.surface != null) {
            this.surface.release();
            this.surface = null;
        }
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        Log.d("ad_dialog", "onSurfaceTextureSizeChanged "
                + width + "x" + height);
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {

    }
}
