package com.fenrerex.tvhome.business.user;

import com.fenrerex.videoplayer.util.AccountManager;

/**
 * Stand-in for the TV's account session: there is an account while the account stand-in
 * (AccountManager) is signed in; its key is the signed-in user id, and the device key serves
 * while signed out.
 */
public class UserSession {
    private static final UserSession INSTANCE = new UserSession();

    public static UserSession getInstance() {
        return INSTANCE;
    }

    public boolean hasAccount() {
        return AccountManager.getInstance().getUserId() != null;
    }

    public String getAccountKey() {
        return AccountManager.getInstance().getUserId();
    }

    public String getDefaultKey() {
        return "device";
    }
}
