package com.fenrerex.tvhome.network;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.TreeSet;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs a server request (a path with its query) with the app's secret of a key version, so the
 * server can tell it came from the app. The secrets are settings: the system property
 * "request.sign.secret.VERSION". Without one the request goes unsigned, and the server refuses it.
 */
public class RequestSigner {

    private final String uri;

    public RequestSigner(Context context, String uri) {
        this.uri = uri;
    }

    /**
     * The request with ts (seconds), key_ver and sign added to its query. sign is the hex
     * HMAC-SHA256 of "PATH?NAME=VALUE&..." over the other parameters, sorted.
     */
    public String sign(String version) {
        String request = uri + (uri.contains("?") ? "&" : "?") + "ts=" + System.currentTimeMillis() / 1000
                + "&key_ver=" + version;
        String secret = System.getProperty("request.sign.secret." + version);
        if (secret == null || secret.isEmpty()) {
            return request;
        }
        int query = request.indexOf('?');
        TreeSet<String> params = new TreeSet<>(Arrays.asList(request.substring(query + 1).split("&")));
        StringBuilder text = new StringBuilder(request.substring(0, query));
        for (String param : params) {
            text.append(text.indexOf("?") < 0 ? "?" : "&").append(param);
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(text.toString().getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return request + "&sign=" + hex;
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
