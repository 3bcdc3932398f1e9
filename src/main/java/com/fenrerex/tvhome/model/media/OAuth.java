package com.fenrerex.tvhome.model.media;

/**
 * A partner's login for an account: the account's id at the partner and its token.
 */
public class OAuth {
    public String openId;
    public String token;
}
