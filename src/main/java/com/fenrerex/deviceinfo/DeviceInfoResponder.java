package com.fenrerex.deviceinfo;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.fenrerex.deviceinfo.d.b.DisplayInfoProvider;
import com.fenrerex.deviceinfo.d.c.MediaInfoProvider;

import io.reactivex.Observable;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * Builds the device-info reply from the "display" and "media" sections and broadcasts it back to
 * the invoker's package, under the action of the query, with the reply JSON in "result" and the
 * query's "param" handed back unchanged.
 */
public class DeviceInfoResponder {

    private static final String TAG = "DeviceInfoResponder";

    public static final String EXTRA_PARAM = "param";
    public static final String EXTRA_RESULT = "result";

    private Context context;

    private DeviceInfoResponder() {
    }

    public static DeviceInfoResponder getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void init(Context aContext) {
        context = aContext.getApplicationContext();
    }

    public void query(String invoker, String param, String action) {
        JSONObject result = new JSONObject();
        Observable.concat(new DisplayInfoProvider(context).toObservable(),
                new MediaInfoProvider(context).toObservable())
                .blockingForEach(section -> {
                    Iterator<String> keys = section.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        result.put(key, section.get(key));
                    }
                });

        Log.d(TAG, "reply to " + invoker + ": " + result);
        Intent reply = new Intent(action);
        reply.setPackage(invoker);
        reply.putExtra(EXTRA_PARAM, param);
        reply.putExtra(EXTRA_RESULT, result.toString());
        context.sendBroadcast(reply);
    }

    private static final class InstanceHolder {
        private static final DeviceInfoResponder INSTANCE = new DeviceInfoResponder();
    }
}
