package com.fenrerex.videoplayer.util;

import android.os.Handler;
import android.os.Looper;

import com.fenrerex.tvhome.model.media.OAuth;

/**
 * Stand-in for the TV's account service (sign-in, VIP membership, vouchers), which only the TV
 * firmware has. Nobody is signed in and nobody is a member until a caller's own signIn/setVip says
 * so; a voucher request fails while signed out and finds no voucher otherwise.
 */
public class AccountManager {

    public interface VoucherListener {
        void onVoucherSuccess(boolean usable, String fee);

        void onVoucherFailed();
    }

    private static final AccountManager INSTANCE = new AccountManager();

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private String mUserId;
    private boolean mVip;
    private boolean mKidVip;

    public static AccountManager getInstance() {
        return INSTANCE;
    }

    public void init() {
    }

    public void release() {
    }

    public void signIn(String userId) {
        mUserId = userId;
    }

    /**
     * Signing out also ends both memberships.
     */
    public void signOut() {
        mUserId = null;
        mVip = false;
        mKidVip = false;
    }

    public void setVip(boolean vip) {
        mVip = vip;
    }

    public void setKidVip(boolean kidVip) {
        mKidVip = kidVip;
    }

    /**
     * The signed-in account, null while signed out.
     */
    public String getUserId() {
        return mUserId;
    }

    public boolean isVip() {
        return mUserId != null && mVip;
    }

    public boolean isKidVip() {
        return mUserId != null && mKidVip;
    }

    /**
     * The signed-in user's authorisation for an app, found by the account key (the user id); null
     * while signed out or for another key. The openId is "open-APPID-USERID".
     */
    public OAuth getOAuth(int appId, String key) {
        if (mUserId == null || !mUserId.equals(key)) {
            return null;
        }
        return new OAuth("open-" + appId + "-" + mUserId);
    }

    /**
     * The fee a known voucher covers; none is known.
     */
    public String getVoucherFee() {
        return null;
    }

    /**
     * Answers on the main thread.
     */
    public void requestVoucher(String productId, final VoucherListener listener) {
        final boolean signedIn = mUserId != null;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (signedIn) {
                    listener.onVoucherSuccess(false, null);
                } else {
                    listener.onVoucherFailed();
                }
            }
        });
    }
}
