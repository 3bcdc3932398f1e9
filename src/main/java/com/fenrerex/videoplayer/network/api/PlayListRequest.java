/*
 * Retrofit endpoint that fetches a play list by its id as an RxJava Observable of the parsed
 * result.
 */
package com.fenrerex.videoplayer.network.api;

import com.fenrerex.videoplayer.playlist.PlayListResult;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The play list server.
 */
public interface PlayListRequest {

    @GET("tv/v1/playlist")
    Observable<PlayListResult> getPlayList(@Query("id") String id);
}
