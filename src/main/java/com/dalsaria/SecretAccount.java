/*
 * Pairs an openId with an app token and a secret key, which the native
 * SecretUtils.getSecretKeyToken looks up as soon as the object is constructed. fromUserInfo
 * returns null for a null user or for one without an openId, so only users with an openId get an
 * account.
 */
package com.dalsaria;

import android.text.TextUtils;
import android.util.Log;

import com.fenrerex.tvhome.util.AppContextHolder;

public class SecretAccount {
    private static final String TAG = "DalsaRiaSecretAccount";

    public String openId;

    public String secretKey;

    public String appToken;

    public SecretAccount(String openId) {
        this.openId = openId;
        // Runs the native lookup synchronously on the calling thread, and it needs the application
        // context.
        initSecretInfo();
    }


    public static SecretAccount fromUserInfo(UserInfo userInfo) {
        if (userInfo == null) {
            return null;
        }
        if (!userInfo.hasOpenId()) {
            return null;
        }
        return new SecretAccount(userInfo.openId);
    }

    @Override
    public String toString() {
        return "DalsaRiaSecret{" +
                "openId='" + openId + '\'' +
                ", secretKey='" + secretKey + '\'' +
                ", appToken='" + appToken + '\'' +
                '}';
    }

    private void initSecretInfo() {
        String secretKeyTokenStr= SecretUtils.getSecretKeyToken(AppContextHolder.getAppContext(),openId);
        boolean allNotEmpty=!TextUtils.isEmpty(secretKeyTokenStr);
        if(allNotEmpty){
           // The value is split as "token,key": the first part becomes appToken, the second
           // becomes secretKey, and further parts are ignored. For example, "t,k" gives appToken
           // "t" and secretKey "k"; "t," splits to one part because split drops trailing empty
           // strings, so both stay null.
           String[] data=secretKeyTokenStr.split(",");
           // Fewer than two parts returns early, which also skips the debug log below.
           if(data.length<2){
               return;
           }
           appToken=data[0];
           secretKey=data[1];
        }

        if(ChannelUtils.debug){
            Log.d(TAG, "initSecretInfo: "+allNotEmpty);
        }
    }

}
