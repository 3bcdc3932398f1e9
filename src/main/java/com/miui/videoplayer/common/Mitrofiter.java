package com.miui.videoplayer.common;

import net.lib.http.HttpClient;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 * The player's server API on the app's HTTP layer.
 */
public class Mitrofiter {

    private static final Mitrofiter INSTANCE = new Mitrofiter();

    public static Mitrofiter getInstance() {
        return INSTANCE;
    }

    /**
     * Made for the server chosen in the settings at the time of the call.
     */
    public ApiService getApiService() {
        return HttpClient.getInstance().create(ApiService.class);
    }

    public interface ApiService {

        /**
         * A partner's play token; the request is the signed path with its query (TokenGetter.PATH).
         */
        @GET
        Observable<TokenGetter.TokenInfo> getTokenInfo(@Url String signedRequest);
    }
}
