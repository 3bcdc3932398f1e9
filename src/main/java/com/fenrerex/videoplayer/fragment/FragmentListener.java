package com.fenrerex.videoplayer.fragment;

import com.miui.videoplayer.videoview.IVideoView;

/**
 * What a VideoFragment tells its host.
 */
public interface FragmentListener {

    void onVideoViewCreated(IVideoView view);

    void gotoBuy(String source);
}
