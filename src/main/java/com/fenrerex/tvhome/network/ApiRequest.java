package com.fenrerex.tvhome.network;

import android.content.Context;
import android.net.Uri;

/**
 * A GET request's URL: the server, the path and the query parameters in the order added, encoded.
 */
public class ApiRequest {

    private final Uri.Builder builder;

    public ApiRequest(Context context, String server, String path) {
        builder = Uri.parse(server + path).buildUpon();
    }

    public void addParam(String name, String value) {
        builder.appendQueryParameter(name, value);
    }

    public String build() {
        return builder.build().toString();
    }
}
