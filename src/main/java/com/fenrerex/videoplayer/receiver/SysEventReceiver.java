/*
 * Turns system broadcasts into calls on a single listener. register() subscribes to five actions,
 * onReceive routes each one to its listener method, and unregister() undoes the registration. Set
 * the listener before registering, since events that arrive without one are dropped. Calls to
 * register and unregister must pair on the same context, because Android throws when a receiver
 * that is not registered is unregistered.
 */
package com.fenrerex.videoplayer.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/**
 * The system events a player screen reacts to: the home and recent-apps keys, another player's
 * music command, screen on/off and a locale change. Registered by the screen while it lives.
 */
public class SysEventReceiver extends BroadcastReceiver {

    public interface OnSysEventListener {
        void onRecentApps();

        void onMusicServiceCmd(String cmd, String sendby, String extra);

        void onHomeKey();

        void onScreenOn();

        void onScreenOff();

        void onLocaleChanged();
    }

    public static final String ACTION_MUSIC_SERVICE_COMMAND = "com.android.music.musicservicecommand";

    private final Context mContext;
    private OnSysEventListener mListener;

    public SysEventReceiver(Context context) {
        mContext = context;
    }

    public void setListener(OnSysEventListener listener) {
        mListener = listener;
    }

    public void register() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        filter.addAction(ACTION_MUSIC_SERVICE_COMMAND);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_LOCALE_CHANGED);
        // Other apps send the music command, so the receiver is exported.
        if (Build.VERSION.SDK_INT >= 33) {
            // From API 33, a receiver registered at runtime for broadcasts not sent by the system
            // must state whether it is exported; older releases take no flag.
            mContext.registerReceiver(this, filter, Context.RECEIVER_EXPORTED);
        } else {
            mContext.registerReceiver(this, filter);
        }
    }

    public void unregister() {
        mContext.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Events that arrive before setListener, and intents without an action, are dropped, not
        // queued.
        if (mListener == null || intent.getAction() == null) {
            return;
        }
        switch (intent.getAction()) {
            case Intent.ACTION_CLOSE_SYSTEM_DIALOGS:
                // Only the home and recent-apps reasons lead to a callback; any other reason, or a
                // missing one, is ignored.
                String reason = intent.getStringExtra("reason");
                if ("homekey".equals(reason)) {
                    mListener.onHomeKey();
                } else if ("recentapps".equals(reason)) {
                    mListener.onRecentApps();
                }
                break;
            case ACTION_MUSIC_SERVICE_COMMAND:
                // The extras are passed on as read; any of them is null when the sender leaves it
                // out.
                mListener.onMusicServiceCmd(intent.getStringExtra("command"), intent.getStringExtra("sendby"),
                        intent.getStringExtra("extra"));
                break;
            case Intent.ACTION_SCREEN_ON:
                mListener.onScreenOn();
                break;
            case Intent.ACTION_SCREEN_OFF:
                mListener.onScreenOff();
                break;
            case Intent.ACTION_LOCALE_CHANGED:
                mListener.onLocaleChanged();
                break;
            default:
                break;
        }
    }
}
