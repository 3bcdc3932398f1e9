package com.fenrerex.tvhome.model.media;

/**
 * The user's authorisation for one app: openId is the user's id as that app knows it.
 */
public class OAuth {
    public String openId;

    public OAuth(String openId) {
        this.openId = openId;
    }
}
