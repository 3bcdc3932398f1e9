/*
 * Callbacks a player reports to a listener: preparation, loading, start of playing, bit-stream
 * degrade, change and change failure, completion, ad start, ad time and ad end, buffering start,
 * end and percent, episode loading, and plug-in install start and end. Most media callbacks pass
 * the IVideoView that raised them.
 */
package com.fenrerex.videoplayer.controller;

import com.miui.videoplayer.videoview.IVideoView;

public interface PlaybackListener {

    void onPrepared(IVideoView ivv);

    void onVideoLoadingStart(IVideoView ivv);

    void onPlayingStart();

    void onBitStreamToDegrade(int i);

    void OnBitStreamChanged(int i);

    void onCompletion(IVideoView mediaPlayer);

    void onAdsPlayStart(IVideoView mediaPlayer, int adsId);

    void onAdsTimeUpdate(int ctime);

    void onAdsPlayEnd(IVideoView mediaPlayer, int adsId);

    void onBufferingStart(IVideoView mediaPlayer);

    void onBufferingEnd(IVideoView mediaPlayer);

    void onBufferingPercent(IVideoView mediaPlayer, int percent);

    void onEpLoadingStart();

    void onCpPluginInstallStart(String plugName);

    void onCpPluginInstallEnd();

    public void onBitStreamChangeFailed(int toQuality);

}
