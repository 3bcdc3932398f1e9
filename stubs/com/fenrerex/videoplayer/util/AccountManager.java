package com.fenrerex.videoplayer.util;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.fenrerex.tvhome.model.media.OAuth;
import com.fenrerex.tvhome.util.AppContextHolder;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the account service (system account sign-in, VIP membership and the billing
 * server's voucher query), which is not here. The user is signed out and no member until a caller
 * signs in or sets a membership, and the billing side holds no voucher until one is granted.
 * Answers arrive on the main thread, as the real service's do. Signing in or out tells the account
 * listeners and sends the system's account-change broadcast; the partner login (requestAuth) is
 * granted to the signed-in account only, with a new token each time.
 */
public class AccountManager {

    private static final AccountManager INSTANCE = new AccountManager();

    private final Map<String, String> mVoucherFees = new ConcurrentHashMap<>();
    private final List<AccountListener> mAccountListeners = new CopyOnWriteArrayList<>();
    private volatile String mUserId;
    private volatile boolean mVip;
    private volatile boolean mKidVip;

    public static AccountManager getInstance() {
        return INSTANCE;
    }

    public void init() {
    }

    public void release() {
    }

    public String getUserId() {
        return mUserId;
    }

    public void signIn(String userId) {
        mUserId = userId;
        onAccountChanged();
    }

    /**
     * Signing out also ends both memberships.
     */
    public void signOut() {
        mUserId = null;
        mVip = false;
        mKidVip = false;
        mVoucherFees.clear();
        onAccountChanged();
    }

    private void onAccountChanged() {
        for (AccountListener listener : mAccountListeners) {
            tell(listener);
        }
        AppContextHolder.getContext().sendBroadcast(new Intent("android.accounts.LOGIN_ACCOUNTS_CHANGED"));
    }

    /**
     * The listener hears of every later change, and at once of the current account, as the system
     * tells a listener added with updateImmediately.
     */
    public void addAccountListener(AccountListener listener) {
        mAccountListeners.add(listener);
        tell(listener);
    }

    private void tell(AccountListener listener) {
        String userId = mUserId;
        listener.onAccountChanged(userId, userId == null, userId != null);
    }

    /**
     * The partner cpId's login for the account: granted (on the main thread) only to the signed-in
     * account; the callback may be null.
     */
    public void requestAuth(final String account, final int cpId, final AuthCallback callback) {
        final String userId = mUserId;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (userId == null || !userId.equals(account)) {
                    callback.onAuthFailure();
                    return;
                }
                OAuth oAuth = new OAuth();
                oAuth.openId = cpId + "-" + account;
                oAuth.token = UUID.randomUUID().toString();
                callback.onAuthSuccess(oAuth);
            }
        });
    }

    /**
     * Makes the signed-in user a VIP member (or not).
     */
    public void setVip(boolean vip) {
        mVip = vip;
    }

    public void setKidVip(boolean kidVip) {
        mKidVip = kidVip;
    }

    public boolean isVip() {
        return mUserId != null && mVip;
    }

    public boolean isKidVip() {
        return mUserId != null && mKidVip;
    }

    /**
     * The signed-in account's login for app appId, found by the account key (the user id), with the
     * openId requestAuth gives; null while signed out or for another key.
     */
    public OAuth getOAuth(int appId, String key) {
        if (mUserId == null || !mUserId.equals(key)) {
            return null;
        }
        OAuth oAuth = new OAuth();
        oAuth.openId = appId + "-" + mUserId;
        return oAuth;
    }

    /**
     * The fee a voucher already known to the player covers; none is known here.
     */
    public String getVoucherFee() {
        return null;
    }

    /**
     * Gives the signed-in user a voucher for the product, worth the fee text.
     */
    public void grantVoucher(String productId, String fee) {
        mVoucherFees.put(productId, fee);
    }

    /**
     * A signed-out user gets onVoucherFailed; a signed-in one learns whether a voucher for the
     * product can be used and what it covers.
     */
    public void requestVoucher(final String productId, final VoucherListener listener) {
        final String userId = mUserId;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (userId == null) {
                    listener.onVoucherFailed();
                    return;
                }
                String fee = mVoucherFees.get(productId);
                listener.onVoucherSuccess(fee != null, fee);
            }
        });
    }

    public interface VoucherListener {
        void onVoucherSuccess(boolean isUse, String consumeText);

        void onVoucherFailed();
    }

    public interface AccountListener {
        void onAccountChanged(String account, boolean logoffFlag, boolean loginFlag);
    }

    public interface AuthCallback {
        void onAuthSuccess(OAuth oAuth);

        void onAuthFailure();
    }
}
