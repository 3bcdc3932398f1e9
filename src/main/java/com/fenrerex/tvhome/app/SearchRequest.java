package com.fenrerex.tvhome.app;

import com.fenrerex.tvhome.model.media.Media;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The content server's search: the suggestions for the typed letters, the keyword first, then the
 * matching media with the matched words.
 */
public interface SearchRequest {

    @GET("tv/lean/v/search")
    Observable<Result> search(@Query("kw") String keyword);

    class Result {
        public int status;
        public List<Media> data;
    }
}
