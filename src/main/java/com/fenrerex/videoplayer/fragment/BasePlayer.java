package com.fenrerex.videoplayer.fragment;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

import com.fenrerex.videoplayer.engine.history.PlayOptions;
import com.fenrerex.videoplayer.model.BaseUri;
import com.fenrerex.videoplayer.model.UriLoader;
import com.miui.videoplayer.videoview.IVideoView;

/**
 * A player a screen embeds in one of its views: it holds the uri to play, and the VideoFragment
 * put into the container hands it the fragment's facade and video view.
 */
public abstract class BasePlayer implements CorePlayer {

    protected Context mContext;
    protected VideoProxy mVideoProxy;
    protected IVideoView mVideoView;
    protected BaseUri mUri;

    public BasePlayer(Activity activity, FrameLayout container) {
        mContext = activity;
    }

    @Override
    public BaseUri getUri() {
        return mUri;
    }

    @Override
    public abstract UriLoader getUriLoader();

    @Override
    public PlayOptions.PlayHistory onLoadPlayHistory(PlayOptions playOptions) {
        return null;
    }

    /**
     * The fragment's view exists: from now on the uri plays through it.
     */
    void onFragmentReady(VideoProxy proxy, IVideoView videoView) {
        mVideoProxy = proxy;
        mVideoView = videoView;
    }

    /**
     * Plays the uri through the fragment; nothing plays before the fragment is ready.
     */
    protected void onPlay(BaseUri uri) {
        if (mVideoProxy instanceof VideoFragment) {
            ((VideoFragment) mVideoProxy).play(uri);
        }
    }
}
