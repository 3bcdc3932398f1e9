package com.fenrerex.videoplayer.plugin;

import com.miui.videoplayer.media.MediaPlayerControl;
import com.miui.videoplayer.videoview.IVideoView;

/**
 * A cp plugin's player: its control and the video view it draws in.
 */
public interface PluginPlayerControl extends MediaPlayerControl {
    IVideoView getPluginVideoView();
}
