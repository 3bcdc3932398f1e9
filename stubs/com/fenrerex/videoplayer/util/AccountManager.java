package com.fenrerex.videoplayer.util;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the account service (system account sign-in and the billing server's voucher query),
 * which is not here. The user is signed out until a caller signs in, and the billing side holds no
 * voucher until one is granted. Answers arrive on the main thread, as the real service's do.
 */
public class AccountManager {

    private static final AccountManager INSTANCE = new AccountManager();

    private final Map<String, String> mVoucherFees = new ConcurrentHashMap<>();
    private volatile String mUserId;

    public static AccountManager getInstance() {
        return INSTANCE;
    }

    public String getUserId() {
        return mUserId;
    }

    public void signIn(String userId) {
        mUserId = userId;
    }

    public void signOut() {
        mUserId = null;
        mVoucherFees.clear();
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
