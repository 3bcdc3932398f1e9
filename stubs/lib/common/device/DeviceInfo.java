package lib.common.device;

import android.content.Context;

/**
 * Stand-in for the TV firmware's device information. The platform number is the system property
 * "mitv.platform" (0 when unset); properties are the JVM's system properties.
 */
public class DeviceInfo {

    public static int getPlatform(Context context) {
        return Integer.getInteger("mitv.platform", 0);
    }

    public static String getProperty(String key) {
        return System.getProperty(key);
    }

    public static void setProperty(String key, String value) {
        System.setProperty(key, value);
    }
}
