package lib.common.device;

import android.app.ActivityManager;
import android.content.Context;

/**
 * Stands in for the TV platform's device information: a low-end device is one the system reports
 * as low on RAM.
 */
public class PlatformInfo {

    private final Context context;

    private PlatformInfo(Context context) {
        this.context = context.getApplicationContext();
    }

    public static PlatformInfo getInstance(Context context) {
        return new PlatformInfo(context);
    }

    public boolean isLowEndDevice() {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return am != null && am.isLowRamDevice();
    }
}
