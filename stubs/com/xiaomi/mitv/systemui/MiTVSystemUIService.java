package com.xiaomi.mitv.systemui;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the TV's system UI, another program, whose service shows the status-bar icons that
 * apps send it. It keeps each customized icon it is sent (command 19): key to "package/resId",
 * the latest one per key.
 */
public class MiTVSystemUIService extends Service {

    public static final Map<String, String> icons = new LinkedHashMap<>();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getIntExtra("command", 0) == 19) {
            icons.put(intent.getStringExtra("status_customized_icon_key"),
                    intent.getStringExtra("status_customized_icon_package_name_key") + "/"
                            + intent.getIntExtra("status_customized_icon_res_id_key", 0));
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
