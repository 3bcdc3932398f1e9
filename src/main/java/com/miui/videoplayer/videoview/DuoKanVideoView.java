/*
 * Plays one address at a time in a SurfaceView through a SystemMediaPlayer, and keeps a state
 * (idle, preparing, prepared, playing, paused, completed, error) that decides which control calls
 * reach the player. setDataSource releases any earlier player, wires this view's own callbacks and
 * prepares asynchronously. The prepared callback applies the stored play rate and start position
 * before the listener hears of it. Each player callback records state or video size first, then
 * forwards to the matching OnMediaPlayerListener callback if one is set. The surface may exist
 * before or after the player, so both setDataSource and surfaceCreated attach the display.
 */
package com.miui.videoplayer.videoview;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.miui.video.util.DKLog;
import com.miui.videoplayer.common.PlayerPreference;
import com.miui.videoplayer.media.IMediaPlayer;
import com.miui.videoplayer.media.MediaPlayerControl;
import com.miui.videoplayer.media.OnMediaPlayerListener;
import com.miui.videoplayer.media.SystemMediaPlayer;
import com.miui.videoplayer.model.ResolutionInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The player's video view: a SurfaceView driven by an IMediaPlayer (the platform MediaPlayer). It
 * opens one address at a time, starts it from the given position once prepared, and hands the
 * player's callbacks to the OnMediaPlayerListener after keeping its own state.
 */
public class DuoKanVideoView extends FrameLayout implements IVideoView, MediaPlayerControl, SurfaceHolder.Callback {

    private static final String TAG = "DuoKanVideoView";

    /**
     * isInPlaybackState treats PREPARED, PLAYING, PAUSED and COMPLETED as playable; ERROR, IDLE
     * and PREPARING block every control call.
     */
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_COMPLETED = 5;

    private final SurfaceView mSurfaceView;
    private SurfaceHolder mHolder;
    private IMediaPlayer mPlayer;
    private OnMediaPlayerListener mListener;
    private int mState = STATE_IDLE;
    /**
     * Where to seek once prepared; seekTo before preparation writes here instead of seeking.
     */
    private int mStartPosition;
    /**
     * Zero until the player reports a size, and while zero onLayout fills the whole view instead
     * of fitting a ratio.
     */
    private int mVideoWidth;
    private int mVideoHeight;
    /**
     * Kept across sources and applied again on each prepare whenever it differs from 1.
     */
    private float mPlayRate = 1f;
    private List<ResolutionInfo> mResolutions = new ArrayList<>();
    private int mCurrentResolution;

    public DuoKanVideoView(Context context) {
        super(context);
        mSurfaceView = new SurfaceView(context);
        // Surface callbacks come to this view so the display can be attached or detached as the
        // surface appears and goes.
        mSurfaceView.getHolder().addCallback(this);
        addView(mSurfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void setOnMediaPlayerListener(OnMediaPlayerListener listener) {
        mListener = listener;
    }

    /**
     * The streams the playing item offers and the one playing, for the menus.
     */
    public void setResolutions(List<ResolutionInfo> resolutions, int current) {
        // A null list becomes empty; a given list is kept as it is, not copied, and
        // getSupportedResolutions returns that same list.
        mResolutions = resolutions != null ? resolutions : new ArrayList<ResolutionInfo>();
        mCurrentResolution = current;
    }

    @Override
    public View asView() {
        return this;
    }

    @Override
    public void setDataSource(String url, Map<String, String> headers, int startPosition) {
        // Releasing the previous player first keeps only one player at a time and starts the state
        // from idle.
        close();
        mStartPosition = startPosition;
        // Cleared so onLayout fills the view until the new video reports its size.
        mVideoWidth = 0;
        mVideoHeight = 0;
        mPlayer = new SystemMediaPlayer();
        mPlayer.setOnPreparedListener(mPreparedListener);
        mPlayer.setOnCompletionListener(mCompletionListener);
        mPlayer.setOnErrorListener(mErrorListener);
        mPlayer.setOnInfoListener(mInfoListener);
        mPlayer.setOnVideoSizeChangedListener(mSizeListener);
        // Buffering and seek listeners are read from mListener only here, so a listener set after
        // this call gets them only from the next source.
        if (mListener != null) {
            mPlayer.setOnBufferingUpdateListener(mListener.getOnBufferingUpdateListener());
            mPlayer.setOnSeekCompleteListener(mListener.getOnSeekCompleteListener());
        }
        try {
            mPlayer.setDataSource(getContext(), Uri.parse(url), headers);
            // Without a surface yet, surfaceCreated attaches the display later.
            if (mHolder != null) {
                mPlayer.setDisplay(mHolder);
            }
            mPlayer.prepareAsync();
            // Set only after prepareAsync returns, so a failure during setup leaves the error
            // state instead.
            mState = STATE_PREPARING;
        } catch (Exception e) {
            DKLog.e(TAG, "setDataSource " + url + ": " + e);
            mState = STATE_ERROR;
            // A failed open goes through the same error path as player errors, with an unknown
            // error and an I/O extra; mPlayer stays set, but the error state blocks all control
            // calls.
            mErrorListener.onError(mPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        }
    }

    @Override
    public void close() {
        // With no player open, this only resets the state to idle.
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        mState = STATE_IDLE;
    }

    private final IMediaPlayer.OnPreparedListener mPreparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mp) {
            mState = STATE_PREPARED;
            // Rate and position are applied before the listener's callback, so the listener sees
            // the player already at the start position; a start position of 0 skips the seek.
            if (mPlayRate != 1f) {
                mp.setPlaybackSpeed(mPlayRate);
            }
            if (mStartPosition > 0) {
                mp.seekTo(mStartPosition);
            }
            if (mListener != null && mListener.getOnPreparedListener() != null) {
                mListener.getOnPreparedListener().onPrepared(mp);
            }
        }
    };

    private final IMediaPlayer.OnCompletionListener mCompletionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer mp) {
            mState = STATE_COMPLETED;
            if (mListener != null && mListener.getOnCompletionListener() != null) {
                mListener.getOnCompletionListener().onCompletion(mp);
            }
        }
    };

    private final IMediaPlayer.OnErrorListener mErrorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            mState = STATE_ERROR;
            if (mListener != null && mListener.getOnErrorListener() != null) {
                return mListener.getOnErrorListener().onError(mp, what, extra);
            }
            // With no listener, the error counts as handled.
            return true;
        }
    };

    private final IMediaPlayer.OnInfoListener mInfoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            if (mListener != null && mListener.getOnInfoListener() != null) {
                return mListener.getOnInfoListener().onInfo(mp, what, extra);
            }
            // With no listener, the info is reported as not handled.
            return false;
        }
    };

    private final IMediaPlayer.OnVideoSizeChangedListener mSizeListener = new IMediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(IMediaPlayer mp, int width, int height) {
            mVideoWidth = width;
            mVideoHeight = height;
            // A new size re-runs onLayout so the surface is refitted.
            requestLayout();
            if (mListener != null && mListener.getOnVideoSizeChangedListener() != null) {
                mListener.getOnVideoSizeChangedListener().onVideoSizeChanged(mp, width, height);
            }
        }
    };

    /**
     * Unless the picture is forced to fill the screen, the surface keeps the video's aspect ratio
     * inside this view.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;
        int w = width;
        int h = height;
        // Ratios are compared by cross-multiplying integers: a 640x480 video in a 1920x1080 view
        // gives 691200 against 921600, so the width shrinks to 640*1080/480 = 1440. A 1920x800
        // video in the same view keeps the width and gets height 800.
        if (!isForceFullScreen() && mVideoWidth > 0 && mVideoHeight > 0 && width > 0 && height > 0) {
            if (mVideoWidth * height > width * mVideoHeight) {
                h = mVideoHeight * width / mVideoWidth;
            } else {
                w = mVideoWidth * height / mVideoHeight;
            }
        }
        // Spare space is split evenly on both sides: the 1440-wide surface gets left 240, and the
        // 800-high one gets top 140.
        int l = (width - w) / 2;
        int t = (height - h) / 2;
        mSurfaceView.layout(l, t, l + w, t + h);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mHolder = holder;
        if (mPlayer != null) {
            mPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Detached so the player keeps no surface that has been destroyed.
        mHolder = null;
        if (mPlayer != null) {
            mPlayer.setDisplay(null);
        }
    }

    /**
     * The picture is stretched to the screen when the screen ratio setting says so.
     */
    public boolean isForceFullScreen() {
        return PlayerPreference.getInstance().getScreenRatio() == PlayerPreference.RATIO_SCREEN;
    }

    /**
     * Applied at once while playing, else when the next item is prepared.
     */
    public void setPlayRate(float playRate) {
        mPlayRate = playRate;
        // Before preparation the rate waits in mPlayRate until onPrepared applies it.
        if (isInPlaybackState()) {
            mPlayer.setPlaybackSpeed(playRate);
        }
    }

    @Override
    public void start() {
        // Outside a playback state the call is dropped, not queued for later.
        if (isInPlaybackState()) {
            mPlayer.start();
            mState = STATE_PLAYING;
        }
    }

    @Override
    public void pause() {
        // Also requires the player to be playing, so pausing a completed or already paused video
        // leaves the state as it is.
        if (isInPlaybackState() && mPlayer.isPlaying()) {
            mPlayer.pause();
            mState = STATE_PAUSED;
        }
    }

    @Override
    public boolean isPlaying() {
        return isInPlaybackState() && mPlayer.isPlaying();
    }

    @Override
    public void seekTo(int position) {
        if (isInPlaybackState()) {
            mPlayer.seekTo(position);
        } else {
            // Held until onPrepared seeks there.
            mStartPosition = position;
        }
    }

    @Override
    public int getCurrentPosition() {
        // Outside a playback state the position reads 0 and the duration -1.
        return isInPlaybackState() ? mPlayer.getCurrentPosition() : 0;
    }

    @Override
    public int getDuration() {
        return isInPlaybackState() ? mPlayer.getDuration() : -1;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public boolean isInPlaybackState() {
        return mPlayer != null && mState != STATE_ERROR && mState != STATE_IDLE && mState != STATE_PREPARING;
    }

    /**
     * This engine plays no ads of its own; ad items of a list are ordinary videos.
     */
    @Override
    public boolean isAdsPlaying() {
        return false;
    }

    @Override
    public List<ResolutionInfo> getSupportedResolutions() {
        return mResolutions;
    }

    @Override
    public int getCurrentResolution() {
        return mCurrentResolution;
    }

    @Override
    public int getViewWidth() {
        return getWidth();
    }

    @Override
    public int getViewHeight() {
        return getHeight();
    }

    @Override
    public int getVideoWidth() {
        return mVideoWidth;
    }

    @Override
    public int getVideoHeight() {
        return mVideoHeight;
    }

    /**
     * Commands: 2020 the player type (1, this player); 1090 and 1092 set and restore the play rate
     * ("result" true); 1020 skip header and tailer on or off (the setting). Others are unknown (null).
     */
    @Override
    public Bundle invoke(int command, Object... args) {
        Bundle bundle = new Bundle();
        switch (command) {
            case 2020:
                bundle.putInt("playerType", 1);
                return bundle;
            case 1090:
            case 1092:
                // args[0] must be a Float; a missing argument or another type throws instead of
                // returning null.
                setPlayRate((Float) args[0]);
                bundle.putBoolean("result", true);
                return bundle;
            case 1020:
                // args[0] must be a Boolean, with the same throwing rule as the play rate
                // commands.
                PlayerPreference.getInstance().setSkipTitles((Boolean) args[0]);
                bundle.putBoolean("result", true);
                return bundle;
            default:
                // An unknown command returns null, and the bundle made above goes unused.
                return null;
        }
    }
}
