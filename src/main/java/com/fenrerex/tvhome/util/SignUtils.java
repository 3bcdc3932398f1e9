package com.fenrerex.tvhome.util;

import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import lib.common.boss.BossConfig;

/**
 * Signs request parameters: HMAC-SHA256 in lower-case hex over the parameters sorted by name and
 * joined as name=value&name=value. The key is a setting (BossConfig.signKey); with none set there
 * is no signature and signing fails.
 */
public class SignUtils {

    public static String sign(Map<String, String> params) {
        return sign(params, BossConfig.signKey);
    }

    public static String sign(Map<String, String> params, String key) {
        if (TextUtils.isEmpty(key)) {
            throw new IllegalStateException("no signing key set");
        }
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (text.length() > 0) {
                text.append('&');
            }
            text.append(entry.getKey()).append('=').append(entry.getValue() == null ? "" : entry.getValue());
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            byte[] digest = mac.doFinal(text.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xFF));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException("signing failed", e);
        }
    }
}
