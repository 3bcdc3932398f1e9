/*
 * A Retrofit interface: each method turns its arguments into query parameters of a GET on the
 * relative path, and returns an RxJava Observable of the parsed answer.
 */
package com.fenrerex.videoplayer.network.api;

import com.fenrerex.videoplayer.model.MediaCiInfoT;
import com.fenrerex.videoplayer.model.PlayUrlInfo;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The media server: a media's episodes, page by page, and the play URLs of one episode.
 */
public interface MediaApi {

    @GET("tv/v1/media/episodes")
    Observable<MediaCiInfoT> getMediaCiInfo(@Query("mediaid") String mediaId, @Query("ci") String ci,
            @Query("page") int page, @Query("ref") String ref);

    /**
     * Retrofit leaves out any query parameter whose value is null, so unused ones may be passed as
     * null.
     */
    @GET("tv/v1/media/playurl")
    Observable<PlayUrlInfo> getPlayUrls(@Query("mediaid") String mediaId, @Query("ci") String ci,
            @Query("cp") String cp, @Query("ref") String ref, @Query("aid_mediaid") String aidMediaId,
            @Query("token") String token, @Query("invoker") String invoker, @Query("readpr") String readpr);
}
