/*
 * Opens the launcher's login, phone-bind and VIP purchase pages with intents whose target package
 * follows the running package name. goPaymentOrLoginPage is the entry point: from the cached
 * UserInfo it picks the purchase page, the login page or the bind page. Before opening the login
 * page it registers a LoginListener on AbstractDalsaRiaReceiver, so the later login-result
 * broadcast can send the user to the bind page if the account is still not fully logged in.
 */
package com.dalsaria;

import static com.dalsaria.ChannelUtils.PACKAGE_NAME_DB_NEW;
import static com.dalsaria.ChannelUtils.PACKAGE_NAME_DB_OS;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import java.lang.ref.WeakReference;

public class IntentHelper {
    private static final String TAG = "DalsaRiaIntents";
    private static final String PACKAGE_NAME_DB_LAUNCHER = "com.dalsaria.leard.leradlauncher";
    private static final String PACKAGE_NAME_NEW_DB_LAUNCHER = "com.dalsaria.mimir.lightos.launcher";

    private static void goBindPage(Activity context) {
        if (context == null) {
            Log.w(TAG, "goBindPage: context == null");
            return;
        }
        // Adds the bind-specific extras; if the package matches neither supported name, no target
        // package is set and the system resolves the action implicitly.
        Intent intent = new Intent("com.dalsaria.leard.user.login");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("from", "mitu");
        intent.putExtra("showPhoneBind", true);
        intent.putExtra("phoneBindReturn", true);
        intent.putExtra("fromApp", context.getPackageName());
        if (PACKAGE_NAME_DB_OS.equals(context.getPackageName())) {
            intent.setPackage(PACKAGE_NAME_DB_LAUNCHER);
        } else if (PACKAGE_NAME_DB_NEW.equals(context.getPackageName())) {
            intent.setPackage(PACKAGE_NAME_NEW_DB_LAUNCHER);
        }
        context.startActivity(intent);
    }

    private static void goLoginPage(Activity context) {
        if (context == null) {
            Log.w(TAG, "goLoginPage: context == null");
            return;
        }
        // Same shape as goBindPage, but carries the login-return extra instead of the bind extras.
        Intent intent = new Intent("com.dalsaria.leard.user.login");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("from", "mitu");
        intent.putExtra("loginSuccessReturn", true);
        String fromApp = context.getPackageName();
        Log.d(TAG, "goLoginPage: context fromApp=" + fromApp);
        intent.putExtra("fromApp", fromApp);
        if (PACKAGE_NAME_DB_OS.equals(context.getPackageName())) {
            intent.setPackage(PACKAGE_NAME_DB_LAUNCHER);
        } else if (PACKAGE_NAME_DB_NEW.equals(context.getPackageName())) {
            intent.setPackage(PACKAGE_NAME_NEW_DB_LAUNCHER);
        }
        context.startActivity(intent);
    }

    /**
     * @param context
     * @return 包名不受支持时返回false，否则已发起跳转
     */
    public static boolean goPaymentOrLoginPage(final Activity context) {
        // Returns false only for an unsupported package; every other path returns true, even when
        // context is null and the page methods just log and return.
        if (!ChannelUtils.isPackageSupported()) {
            return false;
        }
        final UserInfo dalsaRiaUserInfo = AccountManager.getInstance().getUserInfo();
        // With no cached user the purchase page opens directly, without the listener reset below.
        if (dalsaRiaUserInfo == null) {
            Log.d(TAG, "goPaymentOrLoginPage: dalsaRiaUserInfo == null");
            goPaymentPage(context);
            return true;
        }
        boolean bindMi = dalsaRiaUserInfo.hasOpenId();
        boolean loginDB = dalsaRiaUserInfo.isDbLoggedIn();
        Log.d(TAG, "paymentOrLoginPage: bindMi=" + bindMi + " loginDB=" + loginDB);
        // Drops any listener left from an earlier attempt, so a stale one cannot react to this
        // flow's login result.
        AbstractDalsaRiaReceiver.clearLoginListener();

        // Decision table: bound and logged in goes to purchase; not logged in goes to login
        // whatever the binding; logged in without an openId goes to bind.
        if (bindMi && loginDB) {//绑定和登陆
            goPaymentPage(context);
            return true;
        } else if (!loginDB) {
            //如果没登陆,则[直接跳过绑定页面]，跳转登陆
            //点击了登陆,设置监听.看登陆结果&决定是否继续购买
            final WeakReference<Activity> activityRef = new WeakReference<>(context);
            AbstractDalsaRiaReceiver.setLoginListener(new LoginListener() {
                @Override
                public void onLoggedIn(UserInfo userInfo) {
                    final Activity saveActivity = activityRef.get();
                    Log.d(TAG, "onLoginCallback: Continue goDBPaymentPage saveActivity= " + saveActivity);
                    if (saveActivity == null) {
                        return;
                    }
                    // isLogin rereads the cache that the login fetch just refreshed; when fully
                    // logged in, this branch only logs and opens no page.
                    if (AccountManager.getInstance().isLogin()) {
                        Log.d(TAG, "onLoginCallback: isLoginAndBindMi");
                    } else {
                        //未绑定,跳绑定页面
                        goBindPage(context);
                    }
                }

                @Override
                public void onLoggedOut() {
                }
            });
            // The listener is set before the login page opens, so it is in place when the result
            // broadcast arrives.
            goLoginPage(context);
            return true;
        } else {
            // 绑定页面, 跳绑定页面
            Log.d(TAG, "goPaymentOrLoginPage: 跳绑定界面，暂不后续操作");
            goBindPage(context);
            return true;
        }
    }

    private static void goPaymentPage(Activity context) {
        if (context == null) {
            Log.w(TAG, "goPaymentPage: context == null");
            return;
        }
        Intent intent = new Intent("com.dalsaria.leard.user.vip.transaction");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("id", 21);
        intent.putExtra("fromApp", context.getPackageName());
        intent.putExtra("from", "mitu");
        intent.putExtra("finishAfterOption", true);
        if (PACKAGE_NAME_DB_OS.equals(context.getPackageName())) {
            intent.setPackage(PACKAGE_NAME_DB_LAUNCHER);
        } else if (PACKAGE_NAME_DB_NEW.equals(context.getPackageName())) {
            intent.setPackage(PACKAGE_NAME_NEW_DB_LAUNCHER);
        }
        context.startActivity(intent);
    }
}
