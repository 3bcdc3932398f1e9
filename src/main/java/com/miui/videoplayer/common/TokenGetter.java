/*
 * Fetches a token for a numbered source. It builds the token path with a source query, signs it
 * with RequestSigner, and sends it to getTokenInfo on the API service obtained from Mitrofiter.
 * The resulting TokenInfo is handed to a Callback on the main thread. The two public methods
 * differ only in the source number and in whether a MAC is sent, and a failed request reports null
 * to the callback.
 */
package com.miui.videoplayer.common;

import android.content.Context;

import com.fenrerex.tvhome.network.RequestSigner;
import com.miui.video.util.DKLog;

import net.lib.http.SchedulerProvider;

import io.reactivex.observers.DisposableObserver;

public class TokenGetter {
    private static final String TAG = "TokenGetter";

    public static final String PATH = "/tv/cp/token/get";

    public interface Callback {
        void onResult(TokenInfo token);
    }

    public static class TokenInfo {
        public String auth;
        public int status;
        @Override
        public String toString() {
            return "[token: " + auth + ", status: " + status + "]";
        }
    }

    private static void doGetToken(Context context, int source, Callback callback, String mac) {
        final StringBuilder builder = new StringBuilder(PATH);
        builder.append("?source=").append(source);
        // Only source 91 sends client_mac. A null mac is appended by StringBuilder as the text
        // null.
        if (91 == source) {
            builder.append("&client_mac=").append(mac);
        }
        String uri = builder.toString();
        RequestSigner signer = new RequestSigner(context, uri);
        final String signedRequest = signer.sign("3");
        // observeOn moves onNext and onError to the main thread, and both tolerate a null
        // callback.
        Mitrofiter.getInstance().getApiService().getTokenInfo(signedRequest).observeOn(SchedulerProvider.mainThread()).subscribe(new DisposableObserver<TokenInfo>() {
            @Override
            public void onNext(TokenInfo token) {
                DKLog.i(TAG, "doGetToken, onResponse: " + token);
                if (callback != null) {
                    callback.onResult(token);
                }
            }
            @Override
            public void onError(Throwable e) {
                DKLog.w(TAG, "doGetToken, error: " + e.getLocalizedMessage());
                if (callback != null) {
                    // Failures reach the caller as a null token, so a Callback must handle null as
                    // well as a TokenInfo.
                    callback.onResult(null);
                }
            }
            @Override
            public void onComplete() {
                if (!isDisposed()) {
                    dispose();
                }
            }
        });
    }

    public static void getBestvToken(Context context, Callback callback, String mac) {
        doGetToken(context, 91, callback, mac);
    }

    public static void getFunshionToken(Context context, Callback callback) {
        doGetToken(context, 93, callback, null);
    }
}
