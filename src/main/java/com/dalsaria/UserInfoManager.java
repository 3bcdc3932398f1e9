/*
 * Singleton that reads the user's login status and openId from an external content provider. It
 * keeps them in a volatile in-memory field and mirrors them as JSON in the default
 * SharedPreferences. rxFetchUserInfo is the main path: on an IO thread it reuses the memory copy
 * when allowed, otherwise it queries the provider, falls back to a supplied openId, and stores the
 * result. getUserInfo reads memory and then preferences, never the provider. resetLoginState
 * clears both stores and rearms firstFetch, so the next fetch goes to the provider.
 */
package com.dalsaria;

import static com.dalsaria.UserInfo.LOGIN_IN;
import static com.dalsaria.UserInfo.LOGIN_OUT;

import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.fenrerex.tvhome.util.GsonProvider;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class UserInfoManager {
    private static final String TAG = "DalsaRiaUserInfoManager";
    private static final String KEY_DB_USER_INFO = "KEY_DB_USER_INFO";

    private UserInfoManager() {
    }

    public static final UserInfoManager getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static final UserInfoManager INSTANCE = new UserInfoManager();
    }

    public static final Uri CONTENT_URI = Uri.parse("content://com.dalsaria.external");
    public static final Uri USER_INFO_URI = Uri.withAppendedPath(CONTENT_URI, "userInfo");

    private volatile UserInfo cachedUserInfo;
    /**
     * Starts empty; it is set and read only through the methods at the bottom, which gate it on
     * login state.
     */
    private String benefitsUserId = "";
    /**
     * True until the first provider fetch, and again after clearCache; while it is true, the
     * memory shortcut in rxFetchUserInfo is never taken.
     */
    private volatile boolean firstFetch = true;

    /**
     * A null user removes both the memory copy and the stored JSON; any other user replaces both.
     */
    private void cacheUserInfo(Context context, UserInfo userInfo) {
        if (userInfo == null) {
            this.cachedUserInfo = null;
            removeFromPreference(context);
        } else {
            this.cachedUserInfo = userInfo;
            saveToPreference(context, userInfo);
        }
    }

    /**
     * 清除内存与本地的用户信息缓存
     *
     * @param context
     */
    private void clearCache(Context context) {
        cachedUserInfo = null;
        firstFetch = true;
        removeFromPreference(context);
    }

    private void removeFromPreference(Context context) {
        final SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
        edit.remove(KEY_DB_USER_INFO);
        // apply updates the in-memory preferences at once and writes to disk in the background.
        edit.apply();
        Log.d(TAG, "clearCache: KEY_DB_USER_INFO");
    }

    private UserInfo fetchFromProvider(Context context) {
        // Null here means no provider is registered for the URI's authority, and the method then
        // returns null rather than a logged-out user.
        ContentProviderClient providerClient = context.getContentResolver().acquireContentProviderClient(USER_INFO_URI);
        if (providerClient == null) {
            Log.w(TAG, "onDBLogin: 当贝userInfo ContentProvider服务不存在");
            return null;
        }

        Cursor cursor = null;
        int isLoginInt = LOGIN_OUT;
        String openId = null;
        try {
            // The null projection asks for all columns; "mitu" is passed in the selection
            // position.
            cursor = providerClient.query(USER_INFO_URI, null, "mitu", null, null);

            if (cursor != null) {
                // Only the first row is read, and the moveToFirst result is not checked. Reading
                // from an empty cursor throws, the outer catch absorbs it, and the user comes back
                // as LOGIN_OUT with no openId.
                cursor.moveToFirst();
                isLoginInt = cursor.getInt(cursor.getColumnIndex("isLogin"));

                // A separate try, so that a failure reading "id" keeps the login status already
                // read.
                try {
                    openId = cursor.getString(cursor.getColumnIndex("id"));
                } catch (Exception e) {
                    Log.w(TAG, "fetchDalsaRiaUserInfoFromProvider: ", e);
                }

                if (ChannelUtils.debug) {
                    Log.d(TAG, "fetchDalsaRiaUserInfoFromProvider: isLoginInt=" + isLoginInt + " openId=" + openId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor and the client are released on every path, including a failed query.
            if (cursor != null) {
                cursor.close();
            }
            providerClient.release();
        }
        // Non-null whenever a client was obtained, even if the query failed; the method returns
        // null only when no provider exists.
        return new UserInfo(isLoginInt, openId);
    }

    public Observable<UserInfo> fetchUserInfo(Context context, boolean forceUpdate) {
        return rxFetchUserInfo(context, forceUpdate, null);
    }

    public Observable<UserInfo> rxFetchUserInfo(Context context, boolean forceUpdate, @Deprecated String openId) {

        return Observable.just(context)
                .subscribeOn(Schedulers.io())
                .map(appContext -> {
                    // The shortcut applies only after the first fetch and without forceUpdate.
                    // Because skipFile is true, only the memory copy is consulted, and a missing
                    // or mismatched copy falls through to the provider.
                    if (!firstFetch && !forceUpdate) {
                        UserInfo u = getUserInfoFromCache(context, openId, true);
                        Log.d(TAG, "rxFetchUserInfo: 上次账号beiUserInfo " + u + " forceUpdate=" + forceUpdate);
                        if (u != null) {
                            return u;
                        }
                    }

                    UserInfo dalsaRiaMiAccount = fetchFromProvider(appContext);
                    if (dalsaRiaMiAccount == null) {
                        Log.w(TAG, "rxFetchUserInfo: Provider 中 openId == null。这期不校验");
                        if (ChannelUtils.debug) {
                            Log.d(TAG, "rxFetchUserInfo: Debug测试账号广播登录: " + openId);
                        }
                    }

                    // The caller's openId is used when the provider is missing or gave a null
                    // openId: a provider result of (0, null) with openId "abc" becomes (LOGIN_IN,
                    // "abc"). An empty-string openId from the provider does not trigger this
                    // fallback.
                    if ((dalsaRiaMiAccount == null || dalsaRiaMiAccount.openId == null) && !TextUtils.isEmpty(openId)) {
                        dalsaRiaMiAccount = new UserInfo(LOGIN_IN, openId);
                    }
                    // RxJava 2 refuses a null item: with no provider and no openId the user goes on
                    // as signed out.
                    if (dalsaRiaMiAccount == null) {
                        dalsaRiaMiAccount = new UserInfo(LOGIN_OUT, null);
                    }
                    if (ChannelUtils.debug) {
                        Log.d(TAG, "rxFetchUserInfo: " + dalsaRiaMiAccount);
                    }
                    // Set false once a provider attempt has run; clearCache sets it back to true.
                    if (firstFetch) {
                        firstFetch = false;
                    }

                    // The result is non-null here, so both memory and preferences are overwritten,
                    // even with a signed-out record that has no openId.
                    cacheUserInfo(context, dalsaRiaMiAccount);
                    return dalsaRiaMiAccount;
                });
    }

    public UserInfo getCachedUserInfo() {
        return cachedUserInfo;
    }

    /**
     * 从内存或本地缓存读取用户信息
     *
     * @param context
     * @param openId  如为null则不校验openId
     */
    private UserInfo getUserInfoForId(Context context, String openId) {
        // skipFile is false, so a memory miss falls back to preferences.
        return getUserInfoFromCache(context, openId, false);
    }

    public Observable<Boolean> resetLoginState(Context context) {

        // Emits true after clearing on an IO thread and delivers it on the main thread; the clear
        // happens only when someone subscribes.
        return Observable.just(true)
                .subscribeOn(Schedulers.io())
                .map(dalsaRiaMiAccount -> {
                    clearCache(context);
                    return dalsaRiaMiAccount;
                }).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Returns false only for a null user; otherwise it writes the Gson JSON and returns true.
     */
    private static boolean saveToPreference(Context context, UserInfo userInfo) {
        if (userInfo == null) {
            Log.w(TAG, "saveDBAccountToPreference: dalsaRiaMiAccount == null");
            return false;
        }
        Gson gson = GsonProvider.getGson();
        String userInfoStr = gson.toJson(userInfo, UserInfo.class);
        final SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
        edit.putString(KEY_DB_USER_INFO, userInfoStr);
        Log.d(TAG, "saveDBAccountToPreference: " + KEY_DB_USER_INFO);
        edit.apply();
        return true;
    }

    public static UserInfo readFromPreference(Context context) {
        String userInfoStr = PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_DB_USER_INFO, null);
        // A missing or empty entry counts as no stored user.
        if (TextUtils.isEmpty(userInfoStr)) {
            if (ChannelUtils.debug) {
                Log.d(TAG, "fetchDBUserInfoFromPreference: null");
            }
            return null;
        }
        Gson gson = GsonProvider.getGson();
        UserInfo fromJson = null;
        try {
            // Malformed JSON is logged and treated as absent.
            fromJson = gson.fromJson(userInfoStr, UserInfo.class);
        } catch (Exception e) {
            Log.e(TAG, "getMiAccountFromCache: ", e);
            return null;
        }
        if (fromJson == null) {
            return null;
        }
        // Records without an openId are rejected whatever their login status, so a stored
        // signed-out record with no openId reads back as null.
        if (fromJson.openId == null) {
            Log.w(TAG, "fetchDBUserInfoFromPreference: openId null");
            return null;
        }
        return fromJson;
    }

    /**
     * @param context
     * @return 优先返回内存中的用户信息，否则从本地读取
     */
    public UserInfo getUserInfo(Context context) {
        return getUserInfoForId(context, null);
    }

    /**
     * Memory comes first: a null openId accepts any cached user, while a non-null one must match
     * exactly. On a memory miss, skipFile returns null; otherwise preferences are read with the
     * same openId filter, and a hit is promoted into memory.
     */
    private UserInfo getUserInfoFromCache(Context context, String openId, boolean skipFile) {
        if (cachedUserInfo != null) {
            if (openId != null && !TextUtils.equals(cachedUserInfo.openId, openId)) {
                Log.d(TAG, "getUserInfoFromCache: 缓存中openId不一致");
                return null;
            }
            return cachedUserInfo;
        }
        if (skipFile) {
            if (ChannelUtils.debug) {
                Log.d(TAG, "getUserInfoFromCache: skipFile");
            }
            return null;
        }

        final UserInfo userInfoFromPreference = getUserInfoFromPreference(context, openId);
        if (userInfoFromPreference == null) {
            return null;
        }
        // Promotion leaves firstFetch untouched, so rxFetchUserInfo still queries the provider on
        // its first call.
        cachedUserInfo = userInfoFromPreference;
        return userInfoFromPreference;

    }

    private UserInfo getUserInfoFromPreference(Context context, String openId) {
        UserInfo userInfo = readFromPreference(context);
        if (userInfo == null) {
            return null;
        }
        if (openId != null && !TextUtils.equals(userInfo.openId, openId)) {
            Log.w(TAG, "fetchDBAccountFromPreference: 缓存中openId不一致");
            return null;
        }
        return userInfo;
    }

    /**
     * 切换账号,不做业务控制.参数用
     */
    public void setBenefitsUserId(String benefitsUserId) {
        // The value is stored only while AccountManager reports a full login; otherwise the field
        // is reset to "" whatever the argument.
        if (AccountManager.getInstance().isLogin()) {
            Log.d(TAG, "setBenefitsUserId: isLoginAndBindMi " + benefitsUserId);
            this.benefitsUserId = benefitsUserId;
        } else {
            Log.d(TAG, "setBenefitsUserId: set null, products");
            this.benefitsUserId = "";
        }
    }

    public String getBenefitsUserId() {
        // When logged out, the method returns null rather than the stored string, so callers see
        // null instead of "".
        if (AccountManager.getInstance().isLogin()) {
            if (ChannelUtils.debug) {
                Log.d(TAG, "getBenefits: DB openId isLogin");
            }
            return benefitsUserId;
        } else {
            if (ChannelUtils.debug) {
                Log.d(TAG, "getBenefits: DB openId null");
            }
            return null;
        }
    }
}
