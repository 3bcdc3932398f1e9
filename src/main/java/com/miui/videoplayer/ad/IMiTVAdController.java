package com.miui.videoplayer.ad;

import com.miui.videoplayer.videoview.IVideoView;

/**
 * A partner's ad plugin (its pre-roll, pause and corner ads) over the video view; loaded by name
 * when the partner's plugin is installed.
 */
public interface IMiTVAdController {
    void setVideoView(IVideoView videoView);

    void notifyVideoLoadingStart();

    void notifyWindowSizeChanged();

    boolean isAdShowing();

    boolean isPauseAd();

    boolean hideAd();

    boolean skipAd();

    boolean skipAdBack();

    boolean hasAdDetail();

    boolean enterAdDetail();

    void release();
}
