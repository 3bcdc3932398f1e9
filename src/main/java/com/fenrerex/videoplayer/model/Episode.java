package com.fenrerex.videoplayer.model;

import java.io.Serializable;

/**
 * One episode of a media: its ci (episode index as the server names it) and its name.
 */
public class Episode implements Serializable {

    private String mCi;
    private String mName;

    public String getCi() {
        return mCi;
    }

    public void setCi(String ci) {
        mCi = ci;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }
}
