/*
 * Holds the user's login status and openId; Gson serialises them under the names "openId" and
 * "isLogin" when they are stored in preferences.
 */
package com.dalsaria;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserInfo implements Serializable {
    public static final int LOGIN_OUT = 0;
    public static final int LOGIN_IN = 1;

    public UserInfo(int isLoginInt, String openId) {
        this.loginStatus = isLoginInt;
        this.openId = openId;
    }

    @SerializedName("openId")
    public String openId;

    /**
     * 1 means logged in and 0 means logged out; isDbLoggedIn treats any value other than LOGIN_IN
     * as logged out.
     */
    @SerializedName("isLogin")
    public int loginStatus = LOGIN_OUT;

    /**
     * An empty string counts the same as null.
     */
    public boolean hasOpenId() {
        return !TextUtils.isEmpty(openId);
    }

    public boolean isDbLoggedIn() {
        return loginStatus == LOGIN_IN;
    }

    @Override
    public String toString() {
        return "DalsaRiaUserInfo{" +
                "openId='" + openId + '\'' +
                ", isLoginDB=" + loginStatus +
                '}';
    }
}
