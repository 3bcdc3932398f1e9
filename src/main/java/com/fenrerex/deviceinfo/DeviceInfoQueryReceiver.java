/*
 * Answers device-information query broadcasts by accepting only the two query actions and
 * requiring an intent that names an explicit component. It then reads the optional "invoker" and
 * "param" string extras and passes them, with the action, to the DeviceInfoResponder singleton.
 * The responder is initialised with the receiving context right before each query, so init runs
 * ahead of query on every broadcast. Any exception raised while handling is printed and swallowed,
 * so a malformed intent does not crash the receiver.
 */
package com.fenrerex.deviceinfo;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class DeviceInfoQueryReceiver extends BroadcastReceiver {

    private static final String TAG = "DeviceInfoQueryReceiver";

    private static final String ACTION_MI_TV_QUERY_DEVICE_INFO = "com.fenrerex.action.QUERY_DEVICE_INFO";
    private static final String ACTION_ANDROID_TV_QUERY_DEVICE_INFO = "com.androidtv.action.QUERY_DEVICE_INFO";

    private static final String EXTRA_INVOKER = "invoker";
    private static final String EXTRA_PARAM = "param";

    @Override
    public void onReceive(Context context, Intent intent) {

        Log.d(TAG, "receive action");

        try {

            String action = intent.getAction();
            // A broadcast without an action has nothing to match against, so it is dropped
            // silently.
            if (action == null) {
                return;
            }

            if (!action.equals(ACTION_MI_TV_QUERY_DEVICE_INFO)
                    && !action.equals(ACTION_ANDROID_TV_QUERY_DEVICE_INFO)) {
                return;
            }

            Log.d(TAG, "action = " + action);

            // Only Explicit Broadcast allow, with component field set.
            ComponentName target = intent.getComponent();
            if (target == null) {
                return;
            }
            // Either extra may be absent, in which case null is handed to the responder unchanged.
            String invoker = intent.getStringExtra(EXTRA_INVOKER);
            String param = intent.getStringExtra(EXTRA_PARAM);

            DeviceInfoResponder.getInstance().init(context);
            DeviceInfoResponder.getInstance().query(invoker, param, action);

        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

}
