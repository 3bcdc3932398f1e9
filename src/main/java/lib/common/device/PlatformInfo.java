package lib.common.device;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.provider.Settings;

/**
 * Facts about this device that the app's clients send along with their requests.
 */
public class PlatformInfo {

    private static volatile PlatformInfo sInstance;

    private final Context context;

    private PlatformInfo(Context context) {
        this.context = context.getApplicationContext();
    }

    public static PlatformInfo getInstance(Context context) {
        if (sInstance == null) {
            synchronized (PlatformInfo.class) {
                if (sInstance == null) {
                    sInstance = new PlatformInfo(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * The platform's id of this device (ANDROID_ID).
     */
    public String getDeviceId() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The TV platform as text (DeviceInfo's platform number).
     */
    public String getPlatform() {
        return String.valueOf(DeviceInfo.getPlatform(context));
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

    /**
     * A low-end device is one the system reports as low on RAM.
     */
    public boolean isLowEndDevice() {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return am != null && am.isLowRamDevice();
    }

    public static boolean isExternalStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
