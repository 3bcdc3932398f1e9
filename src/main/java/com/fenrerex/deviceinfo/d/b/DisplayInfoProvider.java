/*
 * Supplies the "display" section with three panel flags, 4k, 8k and oled, each read through
 * DeviceFeatures from the context, for example {"display":{"4k":true,"8k":false,"oled":false}}.
 */
package com.fenrerex.deviceinfo.d.b;

import android.content.Context;

import com.fenrerex.deviceinfo.d.InfoProvider;
import com.fenrerex.deviceinfo.e.DeviceFeatures;

import org.json.JSONObject;

public class DisplayInfoProvider extends InfoProvider {

    public DisplayInfoProvider(Context context) {
        super(context);
    }

    @Override
    public JSONObject getData() {

        JSONObject section = new JSONObject();

        // DeviceFeatures returns false when a lookup fails, so a failed check shows up as false
        // rather than as a missing key.
        try {
            section.put("4k", DeviceFeatures.has4kDisplay(context));
            section.put("8k", DeviceFeatures.has8kTv(context));
            section.put("oled", DeviceFeatures.hasOledPanel(context));

        } catch (Exception exc) {
            exc.printStackTrace();
        }

        return section;
    }

    @Override
    public String getName() {
        return "display";
    }
}
