/*
 * Callbacks for login state changes, invoked by AbstractDalsaRiaReceiver once a login or logout
 * finishes.
 */
package com.dalsaria;

/**
 * 登录状态变化回调
 */
public interface LoginListener {
    void onLoggedIn(UserInfo userInfo);
    void onLoggedOut();

}
