/*
 * Callbacks through which TextureVideoView reports preparation, info, errors and completion.
 */
package com.fenrerex.innerplayer;

import com.miui.videoplayer.media.IMediaPlayer;

public interface PlayerListener {

  void onPrepared(IMediaPlayer mp);

  void onInfo(int what, int extra);

  void onError(int what, int extra);

  void onCompletion();
}
