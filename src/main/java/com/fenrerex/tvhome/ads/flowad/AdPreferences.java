/*
 * Stores flow-ad playback state in a private SharedPreferences file named by the caller. The state
 * is a current position, a play URL, a last play URL, an ad info string and an exposed flag. Each
 * setter writes one key and commits synchronously. clear therefore runs five separate commits,
 * writing empty strings, 0 and false rather than removing keys.
 */
package com.fenrerex.tvhome.ads.flowad;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenrerex.tvhome.util.AppContextHolder;

public class AdPreferences {
    private SharedPreferences preferences;
    public AdPreferences(String name) {
        // The context is taken from AppContextHolder at construction.
        preferences = AppContextHolder.getAppContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void setCurrentPosition(int position) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("current_position", position);
        // commit writes synchronously; its boolean result is ignored here and in the other
        // setters.
        editor.commit();
    }

    public int getCurrentPosition() {
        // Returns 0 when nothing has been stored yet.
        return preferences.getInt("current_position", 0);
    }

    public void setPlayUrl(String url) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("play_url", url);
        editor.commit();
    }
    public void clear() {
        setPlayUrl("");
        setLastPlayUrl("");
        setAdInfo("");
        setCurrentPosition(0);
        setExposed(false);
    }
    public void setLastPlayUrl(String url) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("last_play_url", url);
        editor.commit();
    }
    public String getPlayUrl() {
        return preferences.getString("play_url", "");
    }

    public boolean isExposed() {
        return  preferences.getBoolean("exposed", false);
    }

    public void setExposed(boolean exposed) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("exposed", exposed);
        editor.commit();
    }

    public void setAdInfo(String adInfo) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("ad_info_st", adInfo);
        editor.commit();
    }
}
