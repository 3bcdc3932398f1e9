package net.lib.http;

import com.fenrerex.tvhome.network.ServerConfig;
import com.fenrerex.tvhome.util.GsonProvider;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Makes the app's Retrofit services for the server chosen in the settings (ServerConfig). Services
 * return Rx Observables whose requests run asynchronously on OkHttp's threads; JSON bodies are read with the app's Gson.
 */
public class HttpClient {

    private static final HttpClient INSTANCE = new HttpClient();

    private final OkHttpClient okHttpClient = new OkHttpClient();
    private Retrofit retrofit;
    private String baseUrl;

    public static HttpClient getInstance() {
        return INSTANCE;
    }

    /**
     * The OkHttp client under the services, for calls made without Retrofit.
     */
    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public <S> S create(Class<S> service) {
        return getRetrofit().create(service);
    }

    /**
     * Built again when the server setting has changed since the last service was made.
     */
    private synchronized Retrofit getRetrofit() {
        String url = ServerConfig.getBaseUrl();
        if (retrofit == null || !url.equals(baseUrl)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(url)
                    .client(okHttpClient)
                    .addConverterFactory(GsonConverterFactory.create(GsonProvider.getGson()))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.createAsync())
                    .build();
            baseUrl = url;
        }
        return retrofit;
    }
}
