package com.fenrerex.tvhome.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stands in for the user profile service: the profile it last synced, kept in the preferences
 * "user_info" (keys userGroup, userLevel, userApkLevel, userLoc, earthQuakeTopic,
 * disasterWarningTopic); nothing synced reads empty / 0.
 */
public class UserInfoManager {

    private final SharedPreferences prefs;

    private UserInfoManager(Context context) {
        prefs = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
    }

    public static UserInfoManager getInstance(Context context) {
        return new UserInfoManager(context);
    }

    public String getUserGroup() {
        return prefs.getString("userGroup", "");
    }

    public int getUserLevel() {
        return prefs.getInt("userLevel", 0);
    }

    public int getUserApkLevel() {
        return prefs.getInt("userApkLevel", 0);
    }

    public String getUserLoc() {
        return prefs.getString("userLoc", "");
    }

    public String getEarthQuakeTopic() {
        return prefs.getString("earthQuakeTopic", "");
    }

    public String getDisasterWarningTopic() {
        return prefs.getString("disasterWarningTopic", "");
    }
}
