package net.lib.http;

import com.fenrerex.tvhome.network.ServerConfig;
import com.fenrerex.tvhome.util.GsonProvider;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import e.a.j;
import io.reactivex.Observable;
import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Makes the app's Retrofit services for the server chosen in the settings (ServerConfig). Services
 * return Rx Observables (also under the short name e.a.j) whose requests run asynchronously on
 * OkHttp's threads; JSON bodies are read with the app's Gson.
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
                    .addCallAdapterFactory(new ShortObservableAdapterFactory())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.createAsync())
                    .build();
            baseUrl = url;
        }
        return retrofit;
    }

    /**
     * For a service method returning e.a.j<T>: the Rx adapter's Observable<T>, wrapped.
     */
    private static class ShortObservableAdapterFactory extends CallAdapter.Factory {

        @Override
        public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
            if (getRawType(returnType) != j.class || !(returnType instanceof ParameterizedType)) {
                return null;
            }
            Type observableType = TypeToken.getParameterized(Observable.class,
                    getParameterUpperBound(0, (ParameterizedType) returnType)).getType();
            @SuppressWarnings("unchecked")
            final CallAdapter<Object, Observable<Object>> delegate =
                    (CallAdapter<Object, Observable<Object>>) retrofit.nextCallAdapter(this, observableType, annotations);
            return new CallAdapter<Object, j<Object>>() {
                @Override
                public Type responseType() {
                    return delegate.responseType();
                }

                @Override
                public j<Object> adapt(Call<Object> call) {
                    return new j<>(delegate.adapt(call));
                }
            };
        }
    }
}
