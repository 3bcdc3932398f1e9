package com.fenrerex.videoplayer.network.api;

import com.fenrerex.videoplayer.model.RecommendMediaInfo;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The recommendation server: media to watch after the given one.
 */
public interface RecommendApi {

    @GET("tv/v1/media/recommend")
    Observable<RecommendMediaInfo> getRecommend(@Query("mediaid") String mediaId, @Query("category") String category);
}
