package com.fenrerex.plugin.iqiyi;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;

import com.miui.videoplayer.videoview.DuoKanVideoView;

/**
 * Stand-in for the partner player plugin's video view (the partner's player SDK, delivered in the
 * downloaded plugin package), which the player builds by name. It plays as the project's own view;
 * command 1001 (openId, token) logs the partner login in and 1000 logs it out. The login is the
 * SDK's, one for the process, as each caller builds a new view for it.
 */
public class IqiyiSdkVideoView extends DuoKanVideoView {

    private static volatile String[] sLogin;

    public IqiyiSdkVideoView(Context context, ViewGroup parent) {
        super(context);
    }

    /**
     * The partner login (openId, token) last handed over, null once logged out.
     */
    public static String[] getLogin() {
        return sLogin;
    }

    @Override
    public Bundle invoke(int command, Object... args) {
        if (command != 1000 && command != 1001) {
            return super.invoke(command, args);
        }
        sLogin = command == 1001 ? new String[]{(String) args[0], (String) args[1]} : null;
        Log.i("IqiyiSdkVideoView", command == 1001 ? "login " + args[0] + " token " + args[1] : "logout");
        return new Bundle();
    }
}
