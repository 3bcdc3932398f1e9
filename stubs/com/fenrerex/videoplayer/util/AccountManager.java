package com.fenrerex.videoplayer.util;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the account service (system account sign-in, VIP membership and the billing
 * server's voucher query), which is not here. The user is signed out and no member until a caller
 * signs in or sets a membership, and the billing side holds no voucher until one is granted.
 * Answers arrive on the main thread, as the real service's do.
 */
public class AccountManager {

    private static final AccountManager INSTANCE = new AccountManager();

    private final Map<String, String> mVoucherFees = new ConcurrentHashMap<>();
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
    }

    /**
     * Signing out also ends both memberships.
     */
    public void signOut() {
        mUserId = null;
        mVip = false;
        mKidVip = false;
        mVoucherFees.clear();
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
}
