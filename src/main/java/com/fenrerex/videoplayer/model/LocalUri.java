package com.fenrerex.videoplayer.model;

import android.net.Uri;

/**
 * A local file to play: its address, title and episode (ci) number.
 */
public class LocalUri extends BaseUri {

    private final String mUri;

    public LocalUri(Uri uri, String title, String ci) {
        mUri = uri != null ? uri.toString() : null;
        mTitle = title;
        mCi = ci;
    }

    @Override
    public String getPlayUrl() {
        return mUri;
    }
}
