package com.fenrerex.tvhome.loader;

import com.fenrerex.tvhome.model.Block;
import com.fenrerex.tvhome.model.DisplayItem;

import net.lib.http.HttpClient;
import net.lib.http.HttpRequest;
import net.lib.http.Option;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * Loads a feed page from the content server: a Block whose items are the page's blocks (read as
 * Blocks, handed on as the DisplayItems they are).
 */
public class BlockLoader {

    interface FeedService {
        @GET
        Observable<Response<Block<Block<DisplayItem>>>> load(@Url String url, @QueryMap Map<String, String> params,
                                                      @HeaderMap Map<String, String> headers);
    }

    /**
     * @param url     the page's URL, absolute or relative to the content server
     * @param params  query parameters, may be null
     * @param extras  request headers, may be null
     * @param options request options applied first, may be null
     */
    @SuppressWarnings("unchecked")
    public static HttpRequest<Response<Block<DisplayItem>>> load(String url, Map<String, String> params,
                                                                 Map<String, String> extras, List<Option> options) {
        final Map<String, String> query = params == null ? Collections.<String, String>emptyMap() : params;
        HttpRequest<Response<Block<DisplayItem>>> request = new HttpRequest<>(headers -> {
            if (extras != null) {
                headers.putAll(extras);
            }
            Observable page = HttpClient.getInstance().create(FeedService.class).load(url, query, headers);
            return (Observable<Response<Block<DisplayItem>>>) page;
        });
        if (options != null) {
            for (Option option : options) {
                request.with(option);
            }
        }
        return request;
    }
}
