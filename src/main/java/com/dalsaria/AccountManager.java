/*
 * Singleton entry point for logging in, logging out and checking login state, built on
 * UserInfoManager and reporting through LoginCallback. login forces a provider refetch on a
 * background thread, then hands the cached user to the callback on the main thread, or null on
 * error. logout clears the cached state and reports null on both success and failure. isLogin and
 * getUserInfo read only cached copies and never query the provider.
 */
package com.dalsaria;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.fenrerex.tvhome.util.AppContextHolder;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 当贝账号相关操作
 *
 */
public class AccountManager {
    private static final String TAG = "DalsaRiaMiAccountManager";

    private AccountManager() {
    }

    /**
     * Holder idiom: the instance is created when getInstance first touches this class, and JVM
     * class initialisation makes that thread-safe.
     */
    private static class Holder {
        private static final AccountManager INSTANCE = new AccountManager();
    }

    public static final AccountManager getInstance() {
        return Holder.INSTANCE;
    }

    @SuppressLint("CheckResult")
    public void login(String openId, final LoginCallback callback) {
        Log.d(TAG, "onDBLogin() called with: openId = [" + openId + "]");
       // Without an application context the method returns early and the callback is never
       // invoked.
       final Context context = AppContextHolder.getAppContext();
        if (context == null) {
            Log.e(TAG, "onDBLogin: appContext == null");
            return;
        }
        // forceUpdate true skips the cache shortcut; the map swaps the fetched item for
        // getCachedUserInfo, which rxFetchUserInfo has just set to that item.
        UserInfoManager.getInstance().rxFetchUserInfo(context, true, openId)
                .map((dbUserInfo) -> UserInfoManager.getInstance().getCachedUserInfo())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((beiUserInfo) -> {
                    Log.d(TAG, "onDBLogin rxFetchUserInfo: callback");
                    callback.onResult(beiUserInfo);
                }, throwable -> {
                    Log.e(TAG, "onDBLogin rxFetchUserInfo", throwable);
                    callback.onResult(null);
                });
    }

    public boolean isLogin() {
        final UserInfo beiUserInfo = getUserInfo();
        if (beiUserInfo == null) {
            Log.d(TAG, "isLogin: beiUserInfo == null");
            return false;
        }

        // Both conditions are required: LOGIN_IN with an empty openId, or an openId with
        // LOGIN_OUT, both count as logged out.
        return beiUserInfo.isDbLoggedIn() && beiUserInfo.hasOpenId();
    }

    @SuppressLint("CheckResult")
    public void logout(final LoginCallback callback) {
        Log.d(TAG, "onDBLoginOut() called");
        // Errors are only logged at warn level; the callback receives null either way, on the main
        // thread because resetLoginState observes there.
        UserInfoManager.getInstance().resetLoginState(AppContextHolder.getAppContext())
                .subscribe((t) -> {
                    Log.d(TAG, "onDBLoginOut: subscribe callback");
                    callback.onResult(null);
                }, throwable -> {
                    Log.w(TAG, "onDBLoginOut", throwable);//不影响返回透传异常
                    callback.onResult(null);
                });
    }

    public UserInfo getUserInfo() {
        return UserInfoManager.getInstance().getUserInfo(AppContextHolder.getAppContext());
    }

    public interface LoginCallback {
        void onResult(UserInfo userInfo);
    }
}
