package lib.common.device;

import android.content.Context;
import android.os.Environment;

/**
 * Stand-in for the TV firmware's platform information: the platform as text, from DeviceInfo; the
 * device id is the device property "mitv.device.id" (unset: none).
 */
public class PlatformInfo {

    private final Context mContext;

    private PlatformInfo(Context context) {
        mContext = context;
    }

    public static PlatformInfo getInstance(Context context) {
        return new PlatformInfo(context);
    }

    public String getPlatform() {
        return String.valueOf(DeviceInfo.getPlatform(mContext));
    }

    public String getPlatformName() {
        return getPlatform();
    }

    /**
     * The platform as the servers' "ptf" parameter.
     */
    public String getPtf() {
        return getPlatform();
    }

    public String getDeviceId() {
        return DeviceInfo.getProperty("mitv.device.id");
    }

    public static boolean isExternalStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
