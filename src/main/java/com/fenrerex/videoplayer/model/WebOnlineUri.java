/*
 * Adds no fields or behaviour. The constructor hands everything to OnlineUri with no backup media
 * id, so only the type marks a web-invoked uri.
 */
package com.fenrerex.videoplayer.model;

import android.net.Uri;

import java.util.Map;

/**
 * An online uri requested by a web (h5) invoker.
 */
public class WebOnlineUri extends OnlineUri {

    public WebOnlineUri(String mediaId, String ci, String title, String source, int resolution,
            PlayUrlInfo urlInfo, Uri external, int videoType, Map<String, String> extra, String language) {
        super(mediaId, ci, title, source, resolution, urlInfo, external, videoType, extra, language);
    }
}
