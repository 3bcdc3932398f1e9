package com.fenrerex.videoplayer.widget.menu;

import android.content.Context;

import com.fenrerex.videoplayer.model.OnlineUri;
import com.fenrerex.videoplayer.model.PlayUrlInfo;

/**
 * What the menu is built for: the playing uri and its play-URL data. A live stream offers no
 * definition, play rate or title skipping.
 */
public class MenuConfig {

    private PlayUrlInfo mPlayUrlInfo;
    private OnlineUri mOnlineUri;

    public MenuConfig(Context context) {
    }

    public void setPlayUrlInfo(PlayUrlInfo playUrlInfo) {
        mPlayUrlInfo = playUrlInfo;
    }

    public void setOnlineUri(OnlineUri onlineUri) {
        mOnlineUri = onlineUri;
    }

    public boolean isLive() {
        return mOnlineUri != null && mOnlineUri.isLive();
    }

    /**
     * The media has opening or closing titles to skip.
     */
    public boolean hasTitles() {
        PlayUrlInfo info = mPlayUrlInfo != null ? mPlayUrlInfo : mOnlineUri != null ? mOnlineUri.getUrlInfo() : null;
        return info != null && (info.header_end > 0 || info.tailer_start > 0);
    }
}
