package com.fenrerex.videoplayer.engine.history;

import com.fenrerex.videoplayer.model.BaseUri;

/**
 * What a play starts with: the uri, and the history position to resume from.
 */
public class PlayOptions {

    private final BaseUri mUri;

    public PlayOptions(BaseUri uri) {
        mUri = uri;
    }

    public BaseUri getUri() {
        return mUri;
    }

    /**
     * A saved position (ms) of the uri.
     */
    public static class PlayHistory {
        private final BaseUri mUri;
        private int mPos;

        public PlayHistory(BaseUri uri) {
            mUri = uri;
        }

        public BaseUri getUri() {
            return mUri;
        }

        public int getPos() {
            return mPos;
        }

        public void setPos(int pos) {
            mPos = pos;
        }
    }
}
