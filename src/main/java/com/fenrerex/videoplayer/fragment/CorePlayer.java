package com.fenrerex.videoplayer.fragment;

import com.fenrerex.videoplayer.engine.history.PlayOptions;
import com.fenrerex.videoplayer.model.BaseUri;
import com.fenrerex.videoplayer.model.UriLoader;

/**
 * The player behind a VideoFragment: what it plays and how episodes resolve to uris.
 */
public interface CorePlayer {

    UriLoader getUriLoader();

    BaseUri getUri();

    /**
     * The saved position to resume from, or null to start at the beginning.
     */
    PlayOptions.PlayHistory onLoadPlayHistory(PlayOptions playOptions);
}
