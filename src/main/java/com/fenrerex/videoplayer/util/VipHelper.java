package com.fenrerex.videoplayer.util;

/**
 * The play list's name for the account's membership flags; AccountManager holds them.
 */
public class VipHelper {

    private static final VipHelper INSTANCE = new VipHelper();

    public static VipHelper getInstance() {
        return INSTANCE;
    }

    public boolean isXiaomiVip() {
        return AccountManager.getInstance().isVip();
    }

    public boolean isKidsVip() {
        return AccountManager.getInstance().isKidVip();
    }
}
