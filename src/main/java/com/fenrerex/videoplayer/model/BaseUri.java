package com.fenrerex.videoplayer.model;

import java.io.Serializable;

/**
 * What the player plays: a title and the episode (ci) it belongs to. OnlineUri adds the server's
 * play-URL data.
 */
public abstract class BaseUri implements Serializable {

    protected String mTitle;
    protected String mCi;

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getCi() {
        return mCi;
    }

    /**
     * The address the engine opens, or null when there is none.
     */
    public abstract String getPlayUrl();
}
