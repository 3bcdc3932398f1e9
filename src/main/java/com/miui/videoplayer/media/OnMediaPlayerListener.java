/*
 * Supplies the callbacks a media player needs: each of the seven getters returns one IMediaPlayer
 * listener, so one implementer can hand over all of its callbacks together.
 */
package com.miui.videoplayer.media;

public interface OnMediaPlayerListener {

	IMediaPlayer.OnPreparedListener getOnPreparedListener();
	
	IMediaPlayer.OnCompletionListener getOnCompletionListener();
	
	IMediaPlayer.OnBufferingUpdateListener getOnBufferingUpdateListener();

	IMediaPlayer.OnSeekCompleteListener getOnSeekCompleteListener();
	
	IMediaPlayer.OnVideoSizeChangedListener getOnVideoSizeChangedListener();

	IMediaPlayer.OnErrorListener getOnErrorListener();

	IMediaPlayer.OnInfoListener getOnInfoListener();

}
