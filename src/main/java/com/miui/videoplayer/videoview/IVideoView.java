package com.miui.videoplayer.videoview;

/**
 * The view a player engine renders into.
 */
public interface IVideoView {
}
