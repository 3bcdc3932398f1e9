/*
 * Declares, without code, what a loader offers: the episode list, the playing uri, resolution of a
 * ci to a BaseUri, and stepping to the next episode. Loads report back through
 * OnUriLoadedListener, which gets either the uri or an error code.
 */
package com.fenrerex.videoplayer.model;

import java.util.List;

/**
 * Resolves episodes to playable uris for the player and walks the episode list.
 */
public abstract class UriLoader {

    /**
     * Each callback carries the ci it answers, so one listener can tell several loads apart.
     */
    public interface OnUriLoadedListener {
        void onUriLoaded(String ci, BaseUri uri);

        void onUriLoadError(String ci, int code);
    }

    public abstract void cancel();

    public abstract List<Episode> getEpisodeList();

    public abstract BaseUri getUri(String ci);

    public abstract BaseUri getUri(String ci, String mediaId);

    public abstract BaseUri getPlayingUri();

    public abstract void setPlayingUri(BaseUri uri);

    public abstract boolean canSelectCi();

    public abstract boolean hasNext();

    public abstract String next(OnUriLoadedListener listener);

    public abstract OnlineEpisode findEpisodeByCiAndMediaId(String ci, String mediaId);

    public abstract OnlineEpisode findEpisodeByCi(String ci);

    public abstract void loadEpisode(String ci, OnUriLoadedListener listener);

    public abstract void loadEpisode(Episode ep, OnUriLoadedListener listener);

    public abstract String getTitle();

    public abstract String getVideoNameOfCi(int index);

    public abstract int getMediaStyle();
}
