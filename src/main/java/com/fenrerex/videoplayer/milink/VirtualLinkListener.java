package com.fenrerex.videoplayer.milink;

import com.duokan.airkan.tvbox.api.video.VideoController;
import com.fenrerex.videoplayer.localplay.widget.LocalPlayMenu;

/**
 * Hears that a cast ("virtual link") session has bound the casting controller to the player's
 * menu.
 */
public interface VirtualLinkListener {

    void onVideoControllerReady(VideoController controller, LocalPlayMenu menu);
}
