package com.fenrerex.tvhome.business.user;

/**
 * Stands in for the account service's session: signed out unless a test signs in.
 */
public class UserSession {

    private static final UserSession INSTANCE = new UserSession();
    private volatile String accountKey;

    public static UserSession getInstance() {
        return INSTANCE;
    }

    public boolean hasAccount() {
        return accountKey != null;
    }

    /** A test's sign-in. */
    public void signIn(String accountKey) {
        this.accountKey = accountKey;
    }

    public void signOut() {
        accountKey = null;
    }

    /** The signed-in account's key, null while signed out. */
    public String getAccountKey() {
        return accountKey;
    }

    /** The device's own key, for use while signed out. */
    public String getDefaultKey() {
        return "device";
    }
}
