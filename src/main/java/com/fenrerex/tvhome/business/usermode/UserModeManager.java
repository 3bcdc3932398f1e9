package com.fenrerex.tvhome.business.usermode;

import android.content.Context;

import com.fenrerex.tvhome.common.event.ModeChangeEvent;
import com.fenrerex.tvhome.util.AppContextHolder;

import org.greenrobot.eventbus.EventBus;

/**
 * The user mode (0 the normal mode, others e.g. kids), kept in the preferences "user_mode"; a
 * change is posted as a ModeChangeEvent.
 */
public class UserModeManager {

    private static final UserModeManager INSTANCE = new UserModeManager();

    public static UserModeManager getInstance() {
        return INSTANCE;
    }

    public int getMode() {
        return AppContextHolder.getContext().getSharedPreferences("user_mode", Context.MODE_PRIVATE).getInt("mode", 0);
    }

    public void setMode(int mode) {
        if (mode != getMode()) {
            AppContextHolder.getContext().getSharedPreferences("user_mode", Context.MODE_PRIVATE).edit().putInt("mode", mode).apply();
            EventBus.getDefault().post(new ModeChangeEvent(mode));
        }
    }
}
